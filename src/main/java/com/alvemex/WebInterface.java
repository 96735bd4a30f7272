/*
 * Bridges a page in a WebView to an ExoPlayer instance: the page calls the annotated methods to
 * load, play, pause, seek, switch tracks and cycle the aspect ratio, and each call is moved onto
 * the UI thread before it touches the player. While the player is playing, a main-looper Handler
 * pushes the position to the page every 100 ms. The page can also send JSON queries through
 * postMessage, and each answer or error comes back as a DOM CustomEvent whose type is the
 * request's id. The player, track selector and layout come in through the constructor and are
 * shared by every call.
 */
package com.alvemex;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposed to page script through WebView's JavaScript interface mechanism, so its annotated
 * methods are called off the UI thread and each one posts its work with runOnUiThread.
 */
public class WebInterface {
    /**
     * None of these references are created here; the caller owns them and passes them into the
     * constructor.
     */
    private ExoPlayer player;
    private WebView webView;
    private Activity context;
    private DefaultTrackSelector trackSelector;

    /**
     * Bound to the main looper, so timeUpdateRunnable and its removal both run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Self-rescheduling position poller: each run sends the position in milliseconds to the page's
     * setCurrentTime as a quoted string, then posts itself again. Once the player is not playing,
     * it does not reschedule, so the loop ends on its own.
     */
    private final Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                long currentTime = player.getCurrentPosition();
                context.runOnUiThread(() -> {
                    webView.evaluateJavascript("setCurrentTime('" + currentTime + "');", null);
                });

                // Exécutez à nouveau cette partie après 100ms
                handler.postDelayed(this, 100);  // Mettre à jour chaque 100 ms
            }
        }
    };

    /**
     * Starts the poller when playback begins and cancels any pending run when it stops. It is
     * registered on the player only from initPlayer.
     */
    private final Player.EventListener playingListener = new Player.EventListener() {

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                handler.post(timeUpdateRunnable);
            } else {
                handler.removeCallbacks(timeUpdateRunnable);
            }
        }
    };


    /**
     * Stores the shared references only; nothing is prepared or listened to until the page calls
     * play or startFrom with a URL.
     */
    public WebInterface(Activity context, AspectRatioFrameLayout mAspectRatioLayout, ExoPlayer player, WebView webView, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.player = player;
        this.webView = webView;
        this.trackSelector = trackSelector;
        this.mAspectRatioLayout = mAspectRatioLayout;
    }

    /**
     * With a non-empty URL this loads new media through initPlayer; with null or an empty string
     * it only sets playWhenReady on whatever is already prepared.
     */
    @JavascriptInterface
    public void play(String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null && !url.isEmpty()) {
                    initPlayer(url);
                } else {
                    player.setPlayWhenReady(true);
                }
            }
        });

    }

    /**
     * Stops the player and clears playWhenReady, so a later play with no URL does not prepare the
     * media again.
     */
    @JavascriptInterface
    public void stop() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.stop();
                player.setPlayWhenReady(false);
            }
        });
    }

    /**
     * The time is in milliseconds, within the current media item.
     */
    @JavascriptInterface
    public void seekTo(long time) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.seekTo(time);
            }
        });
    }

    /**
     * The seek runs after initPlayer has prepared the new source, so it moves within the new media
     * rather than the old one.
     */
    @JavascriptInterface
    public void startFrom(String url, long time) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initPlayer(url);
                player.seekTo(time);
            }
        });
    }

    /**
     * Builds a media source from the URL and starts it, and must run on the UI thread as play and
     * startFrom do. Any current playback is stopped first, then the new source is prepared with
     * playWhenReady set to true.
     */
    public void initPlayer(String url) {

        Uri uri = Uri.parse(url);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "movieshow", bandwidthMeter);
        DefaultHlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        // URLs without ".mp4" get a TS extractor that accepts non-IDR keyframes; for example,
        // ".../live.ts" takes the flagged factory and ".../film.mp4" the default one.
        DefaultExtractorsFactory extractorsFactory = url.contains(".mp4") ? new DefaultExtractorsFactory() : new DefaultExtractorsFactory().setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        // Arrêter la lecture si elle est en cours et réinitialiser le lecteur pour une nouvelle lecture
        player.stop();
        player.setPlayWhenReady(false);

        // Chosen by substring: a URL containing ".m3u8" anywhere becomes an HLS source, and
        // anything else is read as a progressive stream using the extractors chosen above.
        BaseMediaSource mediaSource = url.contains(".m3u8") ?
                new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(uri) :
                new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri);

        // The player keeps a listener once, so the next item that the page starts adds no other.
        player.addListener(playingListener);

        // Préparer le lecteur avec le média et démarrer la lecture
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    /**
     * Pausing keeps the prepared media and position, so play with an empty URL resumes from the
     * same place.
     */
    @JavascriptInterface
    public void pause() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.setPlayWhenReady(false);
            }
        });
    }

    /**
     * Acts only when renderer 1 of the current mapping is an audio renderer; otherwise nothing
     * happens and no toast is shown. The index is used as a track-group index within that
     * renderer, and the first track of that group is chosen.
     */
    @JavascriptInterface
    public void setAudioTrack(int index) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null) {
                        int rendererIndex = 1;  // Index for an audio renderer
                        int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
                        TrackGroupArray originalTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                        // Re-enables the renderer in case it was disabled, then replaces any
                        // earlier override for it. setParameters applies the change to the running
                        // player.
                        if (rendererType == C.TRACK_TYPE_AUDIO) {
                            DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();

                            // Réactive le moteur de rendu
                            builder.setRendererDisabled(rendererIndex, false);

                            // Sélectionner la piste demandée
                            builder.setSelectionOverride(rendererIndex, originalTrackGroups, new DefaultTrackSelector.SelectionOverride(index, 0));
                            trackSelector.setParameters(builder);

                            Toast.makeText(context, "Audio track changed to " + index, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Applies the same group index to renderers 2 and 3, each only if its type is text, so when
     * both are text renderers both get the override and two toasts appear.
     */
    @JavascriptInterface
    public void setSubtitleTrack(int index) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    if (mappedTrackInfo != null) {
                        // Assuming the text source track is the third or fourth renderer...
                        {
                            // getRendererType and getTrackGroups are called before the type check,
                            // so the mapping must have at least three renderers here.
                            int rendererIndex = 2;  // Indice pour la piste de texte
                            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
                            TrackGroupArray originalTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            if (rendererType == C.TRACK_TYPE_TEXT) {
                                DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();

                                builder.setRendererDisabled(rendererIndex, false);

                                // Sélectionner la piste demandée
                                builder.setSelectionOverride(rendererIndex, originalTrackGroups, new DefaultTrackSelector.SelectionOverride(index, 0));
                                trackSelector.setParameters(builder);

                                Toast.makeText(context, "Subtitle track changed to " + index, Toast.LENGTH_SHORT).show();
                            }
                        }


                        {
                            // Same steps as the block above, for the renderer at index 3.
                            int rendererIndex = 3;  // Indice pour la piste de texte
                            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
                            TrackGroupArray originalTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            if (rendererType == C.TRACK_TYPE_TEXT) {
                                DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();

                                builder.setRendererDisabled(rendererIndex, false);

                                // Sélectionner la piste demandée
                                builder.setSelectionOverride(rendererIndex, originalTrackGroups, new DefaultTrackSelector.SelectionOverride(index, 0));
                                trackSelector.setParameters(builder);

                                Toast.makeText(context, "Subtitle track changed to " + index, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            }
        });
    }


    /**
     * Index of the next ratio to apply, not the one shown; it starts at 0, so the first call
     * applies the first entry.
     */
    private int currentAspectRatio = 0; // Index de l'aspect ratio actuel

    private AspectRatioFrameLayout mAspectRatioLayout;

    @JavascriptInterface
    public void aspectRatio() {
        context.runOnUiThread(()->{
            // Eight ratios cycled in order: after the eighth call the index is 8, so the ninth
            // call resets it to 0 and applies the first ratio again.
            float[] aspectRatios = {1.3333334f, 1.7777778f, 1.85f, 2.35f, 2.39f, 2.40f, 2.3333333f, 1.0f}; // 4/3, 16/9, etc.
            // Parcourir les aspect ratios à chaque appel
            if (currentAspectRatio >= aspectRatios.length) {
                currentAspectRatio = 0; // Recommencer au début si on a parcouru tous les ratios
            }

            mAspectRatioLayout.setAspectRatio(aspectRatios[currentAspectRatio]);
            currentAspectRatio++;

        });

    }



    /**
     * Expects JSON with string fields "action" and "requestId", for example
     * {"action":"getDuration","requestId":"r1"}, which dispatches a CustomEvent of type "r1" whose
     * detail.data is the duration as a string.
     */
    @JavascriptInterface
    public void postMessage(String messageJson){
        context.runOnUiThread(()->{
            try {
                JSONObject json = new JSONObject(messageJson);
                // If either field is missing or the JSON does not parse, getString throws a
                // JSONException. The outer catch only prints it, so the page gets no event for
                // that request.
                String action = json.getString("action");
                String requestId = json.getString("requestId");

                // Errors thrown while answering are sent back under the same requestId as
                // detail.error. An unknown action, or a null player, gets the "Action inconnue"
                // error.
                try {
                    if ("getDuration".equals(action) && player != null) {
                        sendResultToJavaScript(requestId, player.getDuration());
                    } else if ("getCurrentTime".equals(action) && player != null) {
                        sendResultToJavaScript(requestId, player.getCurrentPosition());
                    } else if ("getAudioTracks".equals(action) && player != null) {
                        TrackGroupArray trackGroups = player.getCurrentTrackGroups();
                        List<String> audioTracks = new ArrayList<>();
                        // i counts only matching formats across all groups, so the numbers in the
                        // list are sequential. For example, two audio groups give "0 - en -
                        // audio/mp4a-latm,1 - fr - audio/ac3". A null language prints as "null".
                        int i= 0;
                        for (int j = 0; j < trackGroups.length; j++) {
                            TrackGroup group = trackGroups.get(j);
                            for (int k = 0; k < group.length; k++) {
                                Format format = group.getFormat(k);
                                if (format.sampleMimeType != null && format.sampleMimeType.startsWith("audio/")) {
                                    audioTracks.add((i++) + " - " + format.language + " - " + format.sampleMimeType);  // Ou toute autre info pertinente
                                }
                            }
                        }
                        sendResultToJavaScript(requestId, audioTracks.stream().collect(Collectors.joining(",")));
                    } else if ("getSubtitleTracks".equals(action) && player != null) {
                        TrackGroupArray trackGroups = player.getCurrentTrackGroups();
                        List<String> subtitleTracks = new ArrayList<>();
                        int i= 0;
                        for (int j = 0; j < trackGroups.length; j++) {
                            TrackGroup group = trackGroups.get(j);
                            for (int k = 0; k < group.length; k++) {
                                Format format = group.getFormat(k);
                                // Counts as a subtitle any format whose MIME type starts with
                                // "text/" or "application/x-subrip", using the same numbering and
                                // comma-joined format as the audio list.
                                if (format.sampleMimeType != null && (format.sampleMimeType.startsWith("text/") || format.sampleMimeType.startsWith("application/x-subrip"))) {
                                    subtitleTracks.add(( i++) + " - " + format.language + " - " + format.sampleMimeType);  // Informations pour aider l'utilisateur sélectionnant
                                }
                            }


                        }


                        sendResultToJavaScript(requestId, subtitleTracks.stream().collect(Collectors.joining(",")));
                    } else {
                        sendErrorToJavaScript(requestId, "Action inconnue");
                    }
                } catch (Exception e) {
                    sendErrorToJavaScript(requestId, e.getMessage());
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * The event type is the requestId itself, so the page must listen on document for that exact
     * name. Data is turned into a string first, so numbers such as durations arrive as strings.
     */
    private void sendResultToJavaScript(String requestId, Object data) {
        context.runOnUiThread(()->{
            // Les valeurs sont échappées comme littéraux de chaîne JavaScript
            String jsEvent = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(requestId) + ", { detail: { data: " + JSONObject.quote(String.valueOf(data)) + " } }));";
            webView.evaluateJavascript(jsEvent, null);

        });

    }

    /**
     * Uses the same event shape as results, but puts the message under detail.error instead of
     * detail.data. A null message arrives as the string "null".
     */
    private void sendErrorToJavaScript(String requestId, String errorMessage) {

        context.runOnUiThread(()->{
            // Les valeurs sont échappées comme littéraux de chaîne JavaScript
            String jsEvent = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(requestId) + ", { detail: { error: " + JSONObject.quote(String.valueOf(errorMessage)) + " } }));";
            webView.evaluateJavascript(jsEvent, null);

        });

    }

}
