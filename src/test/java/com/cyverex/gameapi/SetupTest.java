/*
 * Robolectric test of setup call 19. Setup answers 19 with no data, registers plugin 100101 for
 * user, IAP and analytics, and logs activated_app exactly once. The user plugin, called by name
 * with getUdid, gives a 32-character device id.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;

import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F1: the game sets up GameAPI; AndroidRSDKService loads the plugins, which init Garnetix. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void setupAnswers19AndOnlyTheFirstInitLogsActivatedApp() {
        GameSide game = GameSide.start();
        assertEquals("19", game.await(19));
        assertEquals(Arrays.asList("100101"), RSDKUser.getInstance().getPluginId());
        assertEquals(Arrays.asList("100101"), RSDKIAP.getInstance().getPluginId());
        assertEquals(Arrays.asList("100101"), RSDKAnalytics.getInstance().getPluginId());
        assertEquals(1, Collections.frequency(GameSide.events(), "activated_app {}"));
        assertEquals("the device's id", 32, RSDKUser.getInstance().callStringFunction("100101", "getUdid").length());
    }
}
