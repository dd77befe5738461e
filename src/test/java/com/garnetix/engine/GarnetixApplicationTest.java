/*
 * Checks that the manifest's application is created and exposed as the static instance, and that
 * GarnetixSDK.xml is read into GarnetixRunConfig with its expected values. The config must also
 * survive Java serialization through a Parcel, and a missing file must stop the start with a known
 * message.
 */
package com.garnetix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import core.MovgaSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A2: Android creates GarnetixApplication from the manifest, and it reads GarnetixSDK.xml. */
@RunWith(RobolectricTestRunner.class)
public class GarnetixApplicationTest {

    @Test
    public void applicationStartsWithTheConfigRead() {
        GarnetixApplication app = (GarnetixApplication) RuntimeEnvironment.getApplication();
        // The static accessor must return the very instance that Robolectric created.
        assertSame(app, GarnetixApplication.GetApplication());
        assertNotNull(app.getTrackManager());
        assertTrue("debug comes from the config", MovgaSdk.debugMode);

        GarnetixRunConfig config = GarnetixRunConfig.initFromXML(app);
        assertEquals("10001", config.getAppId());
        assertTrue(config.enableCheckVersion());
        assertEquals(GarnetixRunConfig.SCREEN_ORIENTATION_LANDSCAPE, config.getScreenOrientation());
        assertEquals("garnetix", config.getExtraAttribute("billingModule"));

        // As an intent or bundle extra carries it.
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(config);
        // The read position has to go back to 0; otherwise reading would start after the written
        // data.
        parcel.setDataPosition(0);
        GarnetixRunConfig copy = (GarnetixRunConfig) parcel.readSerializable();
        assertEquals("10001", copy.getAppId());
        // The nested third-platform list survives serialization along with the plain fields.
        assertEquals("Facebook", copy.getThirdPlatformList().get(0).getName());
    }

    @Test
    public void missingConfigStopsTheStart() {
        try {
            GarnetixRunConfig.initFromXML(RuntimeEnvironment.getApplication(), "missing.xml");
            // fail() throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot hide a missing exception.
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Cannot init RunConfig from XML.", expected.getMessage());
        }
    }
}
