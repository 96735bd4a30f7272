/*
 * Acts as the page script for the object Video_Player registers as "Android" on its webview.
 * open() starts a loaded player and keeps the activity, the player, the WebView's shadow and the
 * interface in fields that the tests then use. The interface's playback calls are checked against
 * the player. Replies to postMessage are read as the last script the WebView evaluated, and
 * CountingWebView counts the scripts to check the 100 ms time updates.
 */
package com.alvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The tests act as the page: they call the object that Video_Player registers as "Android". */
public class WebInterfaceTest extends PlayerTest {
    /**
     * Set by open(), which every test calls first.
     */
    private Video_Player activity;
    private SimpleExoPlayer player;
    private ShadowWebView page;
    private WebInterface android;

    private void open(String path) throws Exception {
        activity = startAndLoad(path);
        player = player(activity);
        page = shadowOf((WebView) activity.findViewById(R.id.webview));
        // Returns what the activity passed to addJavascriptInterface under "Android". The cast
        // fails if that is not a WebInterface.
        android = (WebInterface) page.getJavascriptInterface("Android");
    }

    /**
     * The reply is taken as the last evaluated script, so postMessage must evaluate it before
     * returning; otherwise an older script, such as a time update, would be read.
     */
    private String answer(String message) {
        android.postMessage(message);
        return page.getLastEvaluatedJavascript();
    }

    private static String event(String requestId, String key, String value) {
        // For example, event("r3", "data", "600000") gives document.dispatchEvent(new
        // CustomEvent("r3", { detail: { data: "600000" } })); quote() adds the quotes and escapes.
        return "document.dispatchEvent(new CustomEvent(\"" + requestId + "\", { detail: { " + key + ": " + JSONObject.quote(value) + " } }));";
    }

    @Test
    public void playPauseResumeSeekStopAndStartFrom() throws Exception {
        open("/media/test.mkv");
        assertEquals("http://localhost:8080/", page.getLastLoadedUrl());
        android.play(url("/media/master.m3u8?id=1"));
        waitForLoad(activity);
        assertTrue(player.isPlaying());
        assertEquals(19500, player.getDuration());
        android.pause();
        long paused = player.getCurrentPosition();
        play(1000);
        assertEquals(paused, player.getCurrentPosition());
        int requestsBefore = requests.size();
        // An empty URL resumes the current stream: the position goes on from where it paused and
        // no new request reaches the server.
        android.play("");
        play(1000);
        assertEquals(paused + 1000, player.getCurrentPosition());
        assertEquals(requestsBefore, requests.size());
        // No clock runs between the seek and the read, so the position is exactly 8000.
        android.seekTo(8000);
        assertEquals(8000, player.getCurrentPosition());
        // stop also brings back the loading label.
        android.stop();
        assertFalse(player.isPlaying());
        TextView label = activity.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The 600000 duration shows the Matroska file replaced the HLS one, and playback starts
        // near 7000 ms.
        android.startFrom(url("/media/test.mkv"), 7000);
        waitForLoad(activity);
        assertEquals(600000, player.getDuration());
        assertNear(7000, player.getCurrentPosition());
    }

    /** Counts the scripts that the page is sent. */
    @Implements(WebView.class)
    public static class CountingWebView extends ShadowWebView {
        private int scripts;

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts++;
            // Calling super keeps the record that getLastEvaluatedJavascript reads.
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @Test
    @Config(shadows = CountingWebView.class)
    public void thePageGetsTheTimeEvery100msWhilePlaying() throws Exception {
        open("/media/test.mkv");
        // After three loads, 300 ms must still give exactly 3 scripts, so each new stream must not
        // add another ticker.
        for (String path : new String[] {"/media/master.m3u8?id=2", "/media/test.mkv"}) {
            android.play(url(path));
            waitForLoad(activity);
        }
        int sent = ((CountingWebView) page).scripts;
        play(300);
        assertEquals(3, ((CountingWebView) page).scripts - sent);
        assertEquals("setCurrentTime('" + player.getCurrentPosition() + "');", page.getLastEvaluatedJavascript());
        android.pause();
        // While paused, 1000 ms pass with the answer still the last script, so no time updates are
        // sent.
        String answer = answer("{\"action\":\"getCurrentTime\",\"requestId\":\"t\"}");
        play(1000);
        assertEquals(answer, page.getLastEvaluatedJavascript());
    }

    @Test
    public void postMessageAnswersUnderTheRequestId() throws Exception {
        open("/media/test.mkv");
        // Tracks are listed as "index - language - MIME type" and joined by commas.
        assertEquals(event("r1", "data", "0 - eng - audio/mp4a-latm,1 - fre - audio/ac3"),
                answer("{\"action\":\"getAudioTracks\",\"requestId\":\"r1\"}"));
        assertEquals(event("r2", "data", "0 - fre - application/x-subrip"),
                answer("{\"action\":\"getSubtitleTracks\",\"requestId\":\"r2\"}"));
        assertEquals(event("r3", "data", "600000"), answer("{\"action\":\"getDuration\",\"requestId\":\"r3\"}"));
        assertEquals(event("r4", "data", String.valueOf(player.getCurrentPosition())),
                answer("{\"action\":\"getCurrentTime\",\"requestId\":\"r4\"}"));
        assertEquals(event("r5", "error", "Action inconnue"), answer("{\"action\":\"rewind\",\"requestId\":\"r5\"}"));
        // A known action with no requestId also gets the error, answered under "r5", the previous
        // message's id.
        assertEquals(event("r5", "error", "Action inconnue"), answer("{\"action\":\"getDuration\"}"));
        // This playlist yields no audio or subtitle list, so both answers carry an empty string.
        android.play(url("/media/nocodecs.m3u8"));
        waitForLoad(activity);
        assertEquals(event("r6", "data", ""), answer("{\"action\":\"getAudioTracks\",\"requestId\":\"r6\"}"));
        assertEquals(event("r7", "data", ""), answer("{\"action\":\"getSubtitleTracks\",\"requestId\":\"r7\"}"));
    }

    @Test
    public void setAudioTrackAndSetSubtitleTrackSelectTheTrack() throws Exception {
        open("/media/test.mkv");
        // Index 1 is the "1 - fre" entry listed by getAudioTracks.
        android.setAudioTrack(1);
        assertEquals("Audio track changed to 1", ShadowToast.getTextOfLatestToast());
        assertEquals("fre", player.getAudioFormat().language);
        android.setSubtitleTrack(0);
        assertEquals("Subtitle track changed to 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aspectRatioGoesThroughTheRatiosAndStartsAgain() throws Exception {
        open("/media/test.mkv");
        View video = activity.findViewById(R.id.aspect_ratio_layout);
        // Each call moves to the next size in a 1600x900 box; after eight sizes it wraps back to
        // 1200x900. 1600x900 is 16:9, 1600x865 is about 1.85:1 and 900x900 is square.
        String[] sizes = {"1200x900", "1600x900", "1600x865", "1600x681", "1600x669", "1600x667", "1600x686", "900x900", "1200x900"};
        for (String size : sizes) {
            android.aspectRatio();
            video.measure(MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
            assertEquals(size, video.getMeasuredWidth() + "x" + video.getMeasuredHeight());
        }
    }
}
