/*
 * Tests BillingBridge.playSound, which the page calls through the JavaScript interface named
 * android. The bridge is taken from the WebView's registered interfaces; it plays a raw resource
 * chosen by name, keeps the MediaPlayer in player while it plays and clears it once playback
 * completes, while a null or unknown name leaves player null.
 */
package net.brimelin.cmatch;

import static net.brimelin.cmatch.ShellTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import app.webshell.BillingBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sounds from the page: android.playSound(name). */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    MainActivity activity;
    BillingBridge bridge;

    @Before
    public void launch() {
        activity = ShellTest.launch(new Intent()).get();
        bridge = (BillingBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    @Test
    public void playSoundPlaysTheRawSoundOnTheNotificationStreamAndReleasesIt() throws Exception {
        DataSource ding = DataSource.toDataSource(activity, Uri.parse("android.resource://net.brimelin.cmatch/" + R.raw.ding));
        // Robolectric's media player cannot play a source it has no info for; this registers 200
        // ms of duration and no preparation delay for the ding resource.
        ShadowMediaPlayer.addMediaInfo(ding, new ShadowMediaPlayer.MediaInfo(200, 0));
        // A null name must be ignored without throwing, before the real request.
        bridge.playSound(null);
        bridge.playSound("ding");
        // Playback starts off the test thread, so the test waits until player exists and is
        // started.
        await(() -> bridge.player != null && shadowOf(bridge.player).getState() == ShadowMediaPlayer.State.STARTED);
        MediaPlayer player = bridge.player;
        assertEquals(ding, shadowOf(player).getDataSource());
        assertEquals(AudioManager.STREAM_NOTIFICATION, shadowOf(player).getTheAudioStreamType());
        // The player's volume is 0.75; only the left channel is checked.
        assertEquals(0.75f, shadowOf(player).getLeftVolume(), 0);

        // Completion releases the player, state END, and clears the field, so the next sound
        // builds a new player.
        shadowOf(player).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(bridge.player);
    }

    @Test
    public void anUnknownSoundFailsQuietly() throws Exception {
        bridge.playSound("no_such_sound");
        // An empty task queued behind the playSound work on the bridge's executor is waited for,
        // so the failed lookup has finished before the check.
        bridge.executor.submit(() -> null).get();
        assertNull(bridge.player);
    }
}
