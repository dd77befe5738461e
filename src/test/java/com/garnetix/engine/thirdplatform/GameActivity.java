package com.garnetix.engine.thirdplatform;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.StandInServer;

import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;

/** The game's activity for section D's tests: it passes its activity results to the platform, as a game does. */
public class GameActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Opens the game's activity and runs GarnetixPlatform.init until it calls back. */
    static GameActivity start() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        final CountDownLatch done = new CountDownLatch(1);
        GarnetixPlatform.init(game, new GarnetixPlatform.PlatformInitCompleteCallback() {
            public void onPlatformInitComplete(int code) {
                done.countDown();
            }
        });
        assertTrue(StandInServer.await(done));
        assertTrue(StandInServer.awaitReady());
        return game;
    }
}
