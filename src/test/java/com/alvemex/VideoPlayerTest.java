/*
 * Drives Video_Player end to end against the loopback server. It covers the loading label, track
 * and user-agent checks, saving and resuming the position, new intents, cycling the audio and
 * subtitle languages, load errors, HLS requests, remote keys, the controls and the time bar. Saved
 * positions are read from the activity's private preferences under the file name, "/test.mkv" for
 * /media/test.mkv. The Matroska file reports 600000 ms and the HLS playlist 19500 ms, which tells
 * the tests which stream is loaded. Every test first waits for the label to hide before checking
 * playback.
 */
package com.alvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

public class VideoPlayerTest extends PlayerTest {
    /**
     * Only ACTION_DOWN is sent, with no ACTION_UP, so the player must react on key down.
     */
    private static void press(Video_Player activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void playsMatroskaWithItsTracksAndTheUserAgent() throws Exception {
        // A closed gate holds the server's answer, so the label can be seen in its loading state;
        // countDown releases it.
        gate = new CountDownLatch(1);
        Video_Player activity = start("/media/test.mkv").get();
        TextView label = activity.findViewById(R.id.textView);
        assertEquals("Chargement en cours....", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        gate.countDown();
        waitForLoad(activity);
        assertTrue(player(activity).isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_track_selection_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_sbt_btn).getVisibility());
        // userAgent holds the last request's header, so the player's final request must carry this
        // prefix.
        assertTrue(userAgent, userAgent.startsWith("setiptv ("));
    }

    @Test
    public void backSavesThePositionAndTheNextStartResumesThere() throws Exception {
        ActivityController<Video_Player> first = start("/media/test.mkv");
        waitForLoad(first.get());
        // Five seconds of looper time should put the position at about 5000 ms.
        play(5000);
        long left = player(first.get()).getCurrentPosition();
        assertNear(5000, left);
        press(first.get(), KeyEvent.KEYCODE_BACK);
        assertTrue(first.get().isFinishing());
        // The saved value is read only after destroy, so it may be written at back or in any of
        // these lifecycle steps.
        first.pause().stop().destroy();
        // The default of -1 shows when nothing was saved under the key.
        long saved = first.get().getPreferences(Context.MODE_PRIVATE).getInt("/test.mkv", -1);
        assertNear(left, saved);
        // A fresh activity reads the same private preferences and must start near the saved
        // millisecond.
        Video_Player second = startAndLoad("/media/test.mkv");
        assertNear(saved, player(second).getCurrentPosition());
    }

    @Test
    public void aPauseResumesWhereItWasAndANewIntentPlaysItsStream() throws Exception {
        ActivityController<Video_Player> controller = start("/media/test.mkv");
        waitForLoad(controller.get());
        play(5000);
        // A pause alone must not finish the activity, unlike back.
        controller.pause();
        assertFalse(controller.get().isFinishing());
        controller.resume();
        // After resume the label has to hide again before the position is checked, which must
        // still be about 5000.
        waitForLoad(controller.get());
        assertNear(5000, player(controller.get()).getCurrentPosition());
        // Android pauses the activity before it hands on a new intent, and resumes it after.
        controller.pause().newIntent(new Intent().putExtra(MainActivity.EXTRA_MESSAGE, url("/media/master.m3u8?id=3"))).resume();
        assertFalse(controller.get().isFinishing());
        waitForLoad(controller.get());
        // 19500 is the HLS duration, not the Matroska 600000, so the new intent's stream replaced
        // the old one.
        assertEquals(19500, player(controller.get()).getDuration());
    }

    @Test
    public void f7AndTheAudioButtonPlayTheNextLanguage() throws Exception {
        Video_Player activity = startAndLoad("/media/test.mkv");
        // The file has two audio languages. F7 moves from eng to fre, and the audio button wraps
        // back to eng, each with a toast.
        assertEquals("eng", player(activity).getAudioFormat().language);
        press(activity, KeyEvent.KEYCODE_F7);
        assertEquals("lang-->fre", ShadowToast.getTextOfLatestToast());
        assertEquals("fre", player(activity).getAudioFormat().language);
        activity.findViewById(R.id.exo_track_selection_btn).performClick();
        assertEquals("lang-->eng", ShadowToast.getTextOfLatestToast());
        assertEquals("eng", player(activity).getAudioFormat().language);
    }

    @Test
    public void theSubtitleButtonGoesThroughTheLanguagesThenOff() throws Exception {
        Video_Player activity = startAndLoad("/media/test.mkv");
        View button = activity.findViewById(R.id.exo_sbt_btn);
        // Clicks cycle through fre, then off, which disables renderer 2, and the third click turns
        // the text renderer back on.
        button.performClick();
        assertEquals("subtitle-->fre", ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals("subtitle off", ShadowToast.getTextOfLatestToast());
        // Renderer 2 is the text renderer, after the video and the audio renderers.
        assertTrue(selector(activity).getParameters().getRendererDisabled(2));
        button.performClick();
        assertFalse(selector(activity).getParameters().getRendererDisabled(2));
    }

    @Test
    public void aLoadThatFailsShowsANetworkError() throws Exception {
        // There are two kinds of failure: a 404 for a missing file, and a served file that is not
        // media.
        for (String path : new String[] {"/media/missing.mkv", "/robolectric.properties"}) {
            TextView label = start(path).get().findViewById(R.id.textView);
            // The label never hides on failure, so the wait is on the error text rather than on
            // waitForLoad.
            waitFor(() -> label.getText().toString().equals("Erreur Réseau...!"));
            assertEquals(path, View.VISIBLE, label.getVisibility());
        }
    }

    @Test
    public void playsHlsWithTheTypeAddedAndItsAudioRenditions() throws Exception {
        Video_Player activity = startAndLoad("/media/master.m3u8?id=7");
        // The player must request the URL with "&type=.m3u8" appended after the existing query;
        // the server ignores the query when it picks the file.
        assertTrue(requests.toString(), requests.contains("/media/master.m3u8?id=7&type=.m3u8"));
        assertEquals(19500, player(activity).getDuration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_track_selection_btn).getVisibility());
    }

    @Test
    public void remoteKeysToastPauseAndPlayAndHomeSavesThePosition() throws Exception {
        Video_Player activity = startAndLoad("/media/test.mkv");
        press(activity, KeyEvent.KEYCODE_F1);
        assertEquals("Button green F1", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_view).getVisibility());
        // Pausing freezes the position: after 2000 ms of clock it is unchanged. After play,
        // exactly 2000 ms more are added.
        press(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
        long paused = player(activity).getCurrentPosition();
        play(2000);
        assertEquals(paused, player(activity).getCurrentPosition());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
        play(2000);
        assertEquals(paused + 2000, player(activity).getCurrentPosition());
        // HOME saves the position in the preferences but leaves playback running.
        press(activity, KeyEvent.KEYCODE_HOME);
        assertNear(paused + 2000, activity.getPreferences(Context.MODE_PRIVATE).getInt("/test.mkv", -1));
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void aTapTogglesTheControlsAndAClickOnTheBarShowsThem() throws Exception {
        Video_Player activity = startAndLoad("/media/test.mkv");
        View controls = activity.findViewById(R.id.player_view);
        View video = activity.findViewById(R.id.surface_view);
        // The controls start GONE, and each tap on the video toggles them.
        assertEquals(View.GONE, controls.getVisibility());
        video.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        video.performClick();
        assertEquals(View.GONE, controls.getVisibility());
        SeekBar timeBar = activity.findViewById(R.id.exo_progress);
        // The bar is disabled first so the test can show that a click on controls_root both shows
        // the controls and enables the bar again.
        timeBar.setEnabled(false);
        activity.findViewById(R.id.controls_root).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(timeBar.isEnabled());
    }

    @Test
    public void theTimeBarShowsThePositionAndMovingItSeeks() throws Exception {
        Video_Player activity = startAndLoad("/media/test.mkv");
        play(3000);
        activity.findViewById(R.id.surface_view).performClick();
        SeekBar timeBar = activity.findViewById(R.id.exo_progress);
        // A max of 600000 equals the file's duration, so progress is in milliseconds.
        assertEquals(600000, timeBar.getMax());
        assertEquals(player(activity).getCurrentPosition(), timeBar.getProgress());
        play(2000);
        long shown = player(activity).getCurrentPosition();
        assertEquals(shown, timeBar.getProgress());
        // The 30000 ms step is one twentieth of the max, AbsSeekBar's default key increment. The
        // bar's change must seek the player to the same value.
        timeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(shown + 30000, timeBar.getProgress());
        assertEquals(shown + 30000, player(activity).getCurrentPosition());
    }
}
