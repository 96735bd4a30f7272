/*
 * Plays the stream URL from the launching intent's EXTRA_MESSAGE extra with ExoPlayer on a
 * SurfaceView, under a WebView page that drives the same player through a JavaScript interface.
 * onResume builds a fresh player and track selector in initPlayer. Pause, stop, destroy, the back
 * key and a destroyed surface tear it down through releasPlayer, which stores the position in the
 * activity's preferences. The first READY state seeks back to that position and scans the track
 * groups. After that, the buttons or the F7 key cycle languages on the shared selector, and the
 * isfinishe flag tells releasPlayer whether to finish.
 */
package com.alvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoDecoderOutputBufferRenderer;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.spherical.CameraMotionListener;

import java.util.ArrayList;

public class Video_Player extends Activity implements Player.EventListener,
        Player.VideoComponent, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "Video_Player";
    private SimpleExoPlayer player;
    private String positionKey;
    int fullscreen  = 0 ;
    /**
     * Index into audioLanguages of the language last chosen; nextAudioLanguage resyncs it to the
     * playing format before advancing.
     */
    int contindexaudio=0;
    /**
     * Next index into sbtTracks to offer; a value equal to the list size means the next press
     * turns subtitles off.
     */
    int contindextext=0;
    /**
     * Both lists are refilled by initButtons on each READY state with the groups whose first
     * format passed its checks.
     */
    ArrayList<TrackGroup> audioLanguages = new ArrayList<>();
    ArrayList<TrackGroup> sbtTracks = new ArrayList<>();
    private View rootView;
    private AspectRatioFrameLayout mAspectRatioLayout;
    private SurfaceView mSurfaceView;
    private TextView textload;
    private PlaybackControlView playback;
    private ImageButton selectTracksButton;
    private ImageButton selectSbtButton;
    private DefaultTrackSelector selectorTrack;
    private DefaultTrackSelector.Parameters currentParameters;
    private DefaultTrackSelector.Parameters newParameters;
    SharedPreferences sharedPref;
    private Uri videoUri;
    /**
     * Milliseconds to seek to on the first READY state, filled by loadSavedPosition before
     * prepare.
     */
    private int startPosition = 0;
    /**
     * Guards the single seek to startPosition; releasPlayer and removeSavedPosition reset it so
     * the next player seeks again.
     */
    private boolean startPositionApplied = false;
    /**
     * Milliseconds that saveSavedPosition writes; it keeps its last value when releasPlayer skips
     * the update near the end of the media.
     */
    private int savedPosition = 0;
    private Handler mainHandler;
    private Boolean isHls=false;
    private String userAgent = "setiptv";
    private String url;
    private WebView mywebview;
    /**
     * "1" makes releasPlayer finish the activity after releasing, while "0" keeps the activity
     * alive for a later onResume to rebuild the player.
     */
    private String isfinishe="0";
    private Player.EventListener exoPlayerEventListener;
    private boolean Is_OnShow = false;
    private LinearLayout audioButtons;
    private boolean isShowingTrackSelectionDialog;
    int timeseek;
    private View v;
    private View audioselectionbtn;
    private View sbtselectionbtn;
    private int indexOfVideoRenderer = -1;
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__player);
        // Hides the system bars before the views are looked up; the click handlers call it again
        // because the system clears the hide-navigation flag on the next touch.
        Hide_Navig_Bar();
        // listener if return
        if (isfinishe.equals("1")){
            releasPlayer();
            }
        mSurfaceView = findViewById(R.id.surface_view);
        textload = findViewById(R.id.textView);
        // Registers the surface callbacks, so surfaceCreated attaches a rebuilt player's output
        // and surfaceDestroyed releases the player.
        mSurfaceView.getHolder().addCallback(this);
        mAspectRatioLayout = findViewById(R.id.aspect_ratio_layout);
        mywebview = findViewById(R.id.webview);
        // JavaScript must be on for the page loaded in initPlayer to call the "Android" interface.
        mywebview.getSettings().setJavaScriptEnabled(true);
        // This selector is replaced by the one built in initPlayer, which onResume runs right
        // after onCreate.
        selectorTrack = new DefaultTrackSelector();
        // preferences holding the saved positions
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        mainHandler = new Handler();
        playback = findViewById(R.id.player_view);
        playback.requestFocus();
        // The progress bar is enabled and made focusable so a key-driven remote can move to it and
        // seek.
        playback.findViewById(R.id.exo_progress).setEnabled(true);
        playback.findViewById(R.id.exo_progress).setFocusable(true);
        playback.findViewById(R.id.exo_progress).setScrollbarFadingEnabled(true);
        initSurfaceClick();
        playback.show();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations so the video
        // can reach the edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The audio and subtitle buttons come from controls_root; initButtons later only switches
        // them to visible.
        audioButtons = findViewById(R.id.controls_root);
        audioButtons.requestFocus();
        audioselectionbtn = audioButtons.findViewById(R.id.exo_track_selection_btn);
        sbtselectionbtn = audioButtons.findViewById(R.id.exo_sbt_btn);
    }

    /**
     * Sets startPosition to the stored position for key, or to 0 when the key is absent.
     */
    public void loadSavedPosition(String key) {
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        if (sharedPref.contains(key))
            startPosition = sharedPref.getInt(key, 0);
        else
            startPosition = 0;
  }

    /**
     * Writes savedPosition, not the player's live position, so callers must set savedPosition
     * first. commit writes synchronously, so the value is stored before the player is released.
     */
    public void saveSavedPosition(String key) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, savedPosition);
        editor.commit();
    }

    /**
     * Deletes the stored position for key, then tears the player down the way releasPlayer does,
     * but without saving and always finishing the activity.
     */
    public void removeSavedPosition(String key) { // Ceci supprimera les préférences enregistrées
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        editor.commit();
        startPositionApplied = false;
        // Detaching the surface holder and removing the listener first keeps further player
        // callbacks from reaching this activity during the stop.
        player.setVideoSurfaceHolder(null);
        player.removeListener(this);
        mainHandler.removeMessages(0);
        player.stop();
        player.setPlayWhenReady(false);
        player.release();
        videoUri = null;
        selectorTrack = null;
        finish();
    }

    /**
     * Builds a new selector, player and JavaScript interface on every call and prepares the
     * intent's URL, replacing the fields that releasPlayer and the key handlers use.
     */
    public void initPlayer() {

        // The user agent comes from resources, overriding the field's initial value.
        userAgent = getResources().getString(R.string.user);
        url = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE);
        if (url.contains(".m3u8")){
            url = url + "&type=.m3u8";
            isHls = true;
        } else {
        isHls = false;}
        videoUri = Uri.parse(url);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the selector switch between video variants during playback.
        selectorTrack = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        selectTracksButton = findViewById(R.id.exo_track_selection_btn);
        selectTracksButton.setOnClickListener(this);
        selectSbtButton = findViewById(R.id.exo_sbt_btn);
        selectSbtButton.setOnClickListener(this);
        // EXTENSION_RENDERER_MODE_PREFER places extension renderers ahead of the built-in ones,
        // which shifts renderer indices.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        player =
                new SimpleExoPlayer.Builder(/* context= */ this,renderersFactory)
                        .setTrackSelector(selectorTrack)
                        .setBandwidthMeter(bandwidthMeter)
                        .setLoadControl(new DefaultLoadControl())
                        .build();
        player.setVideoSurfaceView(mSurfaceView);
        player.setVideoSurfaceHolder(mSurfaceView.getHolder());
        // The subtitle view in the layout is a TextOutput, so the player draws cues directly into it.
        player.addTextOutput(findViewById(R.id.exo_subtitles));
        playback.setPlayer(player);
        player.addListener(this);
        // The page shown over the video drives this player through the "Android" object.
        mywebview.addJavascriptInterface(new WebInterface(this, mAspectRatioLayout, player, mywebview, selectorTrack), "Android");
        mywebview.loadUrl(getString(R.string.page));
        // The data source factory shares the bandwidth meter with the player, so its downloads
        // feed the same bandwidth estimate.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, userAgent), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory().setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        DefaultHlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        String intentUrl = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE);
        positionKey = intentUrl.substring(intentUrl.lastIndexOf('/'));
        // Loads the stored start offset into startPosition before prepare. onPlayerStateChanged
        // seeks to it on the first READY state.
        loadSavedPosition(positionKey);
        // Both branches start from position 0 with cleared state. The stored position is applied
        // by the seek on the first READY state, not here.
        if (isHls == false)  {
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory,extractorsFactory).createMediaSource(videoUri);
        player.prepare(videoSource, /* resetPosition= */ true, /* resetState= */ true);
        player.setPlayWhenReady(true);} else {
            MediaSource videoSources = new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(videoUri);
            player.prepare(videoSources, /* resetPosition= */ true, /* resetState= */ true);
            player.setPlayWhenReady(true);}
    }

    /**
     * Each group is classified only by its first format. A group is kept only when that format has
     * a MIME type, an id and a language, and the MIME type check is a substring match.
     */
    private void initButtons() {
        // Both lists are cleared first because this runs on every READY state, including those
        // after buffering; otherwise the same groups would be added again each time.
        sbtTracks.clear();
        for (int i = 0; i < this.player.getCurrentTrackGroups().length; i++) {
            TrackGroup group = player.getCurrentTrackGroups().get(i);
            String type = group.getFormat(0).sampleMimeType;
            String language = group.getFormat(0).language;
            String id = group.getFormat(0).id;

            if (type != null && type.contains("subrip") && id != null && language != null) {
                this.sbtTracks.add(group);
            }
        }
        // A single subrip group is enough to offer the subtitle button.
        if (sbtTracks.size() > 0) {
            sbtselectionbtn.setVisibility(View.VISIBLE);
        }

        audioLanguages.clear();
        for (int i = 0; i < this.player.getCurrentTrackGroups().length; i++) {
            TrackGroup group = player.getCurrentTrackGroups().get(i);
            String type = group.getFormat(0).sampleMimeType;
            String language = group.getFormat(0).language;
            String id = group.getFormat(0).id;

            if (type != null && type.contains("audio") && id != null && language != null) {
                this.audioLanguages.add(group);
            }
        }
        // The audio button appears only with two or more languages, since cycling through one
        // would change nothing. Neither button is hidden again here.
        if (audioLanguages.size() > 1) {
            audioselectionbtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the system bars with FLAG_FULLSCREEN before API 16, and with system UI visibility
     * flags from API 16 on.
     */
    private void Hide_Navig_Bar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The current stream is saved and released before the new intent is stored. The activity
        // stays, and onResume plays the new intent's stream.
        isfinishe = "0";
        releasPlayer();
        this.setIntent(intent);
    }

    /**
     * Saves the position under positionKey, then detaches and releases the player, and finishes the
     * activity on a finishing exit (isfinishe "1"). It reads player and positionKey, so it needs
     * initPlayer to have run first.
     */
    public void releasPlayer() {
        // Check if media is at the end.
        if (player.getCurrentPosition() < (player.getDuration() - 400000)) {
            savedPosition = (int) player.getCurrentPosition();
        }
        // Save last position.
        saveSavedPosition(positionKey);
        // Reset so that the next player built by initPlayer seeks to its stored position again.
        startPositionApplied = false;
        player.setVideoSurfaceHolder(null);
        player.removeListener(this);
        mainHandler.removeMessages(0);
        player.stop();
        player.setPlayWhenReady(false);
        player.release();
        videoUri = null;
        selectorTrack = null;
        if (isfinishe.equals("1")) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new player, matching the release done in onPause.
        initPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause is no finishing exit: the player is released here and built again in onResume.
        isfinishe = "0";
        releasPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks a finishing exit, so releasPlayer also calls finish.
        isfinishe = "1";
        releasPlayer();
        if (isfinishe.equals("1")){
            player.release();
            finish();}
    }

    @Override
    public void onStop() {
        super.onStop();
        // With isfinishe set to "1", releasPlayer finishes the activity, so once it is hidden it
        // ends rather than waiting for onResume.
        isfinishe = "1";
        releasPlayer();
        if (isfinishe.equals("1")){
            player.release();
            finish();}
    }

    // Toggles the playback controls when the surface is clicked

    public void initSurfaceClick() {
        // Is_OnShow records only what this handler last did. The READY, buffering and key paths
        // show or hide the controls without changing it.
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Is_OnShow) {
                    playback.hide();
                    Is_OnShow = false;
                } else {
                    playback.show();
                    Hide_Navig_Bar();
                    Is_OnShow = true;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as on a cancelled request, or a denied first permission releases
        // the player; releasPlayer finishes only if isfinishe is "1".
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            releasPlayer();
        }
    }

    // responsible for handling media key events like play,pause,volum increase and decrease,
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event shows the controls first. Because || short-circuits, the control view
        // handles the event only when the activity's normal dispatch did not consume it.
        playback.show();
        return super.dispatchKeyEvent(event) || playback.dispatchMediaKeyEvent(event);
    }

    /**
     * Cycles through sbtTracks and then off: with two tracks, calls pick track 0, track 1, off,
     * then track 0 again. It sets a preferred language rather than a fixed track, so the selector
     * picks the text track matching that language.
     */
    public void nextSubtitleLanguage(){
        if (contindextext < sbtTracks.size()){
            Format format = sbtTracks.get(contindextext).getFormat(0);
            Toast.makeText(getApplicationContext(),"subtitle-->" + format.language , Toast.LENGTH_LONG).show();
            try {
                // The text renderer is re-enabled here because the "off" branch disables it.
                // Without this, choosing a language after "off" would show nothing.
                selectorTrack.setParameters(selectorTrack.buildUponParameters()
                        .setPreferredTextLanguage(format.language)
                        .setRendererDisabled(getTextRendererIndex(), false)
                        .build());
            }catch(Exception e){
                Toast.makeText(getApplicationContext(),"Erreur 123!!",Toast.LENGTH_LONG).show();
            }
            // Advanced after selecting, so contindextext names the next track to offer.
            contindextext=contindextext+1;
        }else
        {
            Toast.makeText(getApplicationContext(),"subtitle off",Toast.LENGTH_LONG).show();
            // Reset so the next call starts again from the first subtitle track.
            contindextext=0;
            try {
                selectorTrack.setParameters(selectorTrack.buildUponParameters()
                        .setRendererDisabled(getTextRendererIndex(), true)
                        .build());
            }catch(Exception e){
                Toast.makeText(getApplicationContext(),"Erreur 456",Toast.LENGTH_LONG).show();
            }
        }
    }

    /** The index of the text renderer, whose place depends on the renderers that the factory builds. */
    private int getTextRendererIndex() {
        // Scans upward from 0 to the first renderer that reports C.TRACK_TYPE_TEXT. Both callers
        // wrap the call in try, so an exception here ends in their error toast.
        int index = 0;
        while (player.getRendererType(index) != C.TRACK_TYPE_TEXT) {
            index++;
        }
        return index;
    }

    /**
     * Moves the preferred audio language one step around audioLanguages, wrapping to the first; it
     * returns at once when there are no audio groups.
     */
    public void nextAudioLanguage() {
        if (audioLanguages.isEmpty()) {
            return;
        }

        // Resyncs the index to the group whose first format equals the playing audio format, so
        // cycling starts from the language being heard. If none matches, the previous index is
        // kept.
        for (TrackGroup trackGroup : audioLanguages) {
            if (trackGroup.getFormat(0).equals(player.getAudioFormat())){
                contindexaudio = audioLanguages.indexOf(trackGroup);
                break;
            }
        }

        // With three groups and index 2, the test 2 < 2 fails and the else branch wraps to 0;
        // index 0 or 1 steps to 1 or 2.
        if (contindexaudio < audioLanguages.size()-1){
            contindexaudio = contindexaudio + 1;
            Toast.makeText(getApplicationContext(), "lang-->" + audioLanguages.get(contindexaudio).getFormat(0).language,
                    Toast.LENGTH_LONG).show();

            try {
                selectorTrack.setParameters(selectorTrack.buildUponParameters()
                        .setPreferredAudioLanguage(audioLanguages.get(contindexaudio).getFormat(0).language)
                        .build());
                }catch(Exception e){
                Toast.makeText(getApplicationContext(),"Erreur 123!!",Toast.LENGTH_LONG).show();
                }
        }else
            {
                contindexaudio=0;
                Toast.makeText(getApplicationContext(), "lang-->" + audioLanguages.get(contindexaudio).getFormat(0).language,
                        Toast.LENGTH_LONG).show();
                    try {
                        selectorTrack.setParameters(selectorTrack.buildUponParameters()
                                .setPreferredAudioLanguage(audioLanguages.get(contindexaudio).getFormat(0).language)
                                .build());
                    } catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Erreur 456",Toast.LENGTH_LONG).show();
                    }
            }
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                // HOME stores the live position without the near-the-end check that releasPlayer
                // applies, and playback continues.
                savedPosition = (int) player.getCurrentPosition();
                saveSavedPosition(positionKey);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // BACK is handled as a finishing exit, where releasPlayer saves, releases and
                // finishes; returning true keeps the default back handling from also running.
                isfinishe = "1";
                releasPlayer();
                return true;
            case (KeyEvent.KEYCODE_F1):
                Toast.makeText(getApplicationContext(), "Button green F1", Toast.LENGTH_LONG).show();
                return true;
            case (KeyEvent.KEYCODE_F2):
                Toast.makeText(getApplicationContext(), "Button green F2", Toast.LENGTH_LONG).show();
                return true;
            case KeyEvent.KEYCODE_PROG_RED:
                Toast.makeText(this,"button red",Toast.LENGTH_LONG).show();
                return true;
            case (KeyEvent.KEYCODE_F7):
                // F7 cycles audio languages, the same as the audio track button.
                nextAudioLanguage();
                return true;
            case (KeyEvent.KEYCODE_F8):
                Toast.makeText(getApplicationContext(), "Button green F8", Toast.LENGTH_LONG).show();
                return true;
            case (KeyEvent.KEYCODE_F9):
                Toast.makeText(getApplicationContext(), "Button green F9", Toast.LENGTH_LONG).show();
                return true;
            case (KeyEvent.KEYCODE_F10):
                Toast.makeText(getApplicationContext(), "Button green F10", Toast.LENGTH_LONG).show();
                return true;
            case (KeyEvent.KEYCODE_F11):
                Toast.makeText(getApplicationContext(), "Button green F11", Toast.LENGTH_LONG).show();
                return true;
            case (KeyEvent.KEYCODE_F12):
                Toast.makeText(getApplicationContext(), "Button green F12", Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionModeFinished(final ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * The Player.VideoComponent methods here do nothing; video output goes through the
     * SimpleExoPlayer in player, bound to the surface in initPlayer.
     */
    @Override
    public void addVideoListener(VideoListener listener) {

    }

    @Override
    public void removeVideoListener(VideoListener listener) {

    }

    /**
     * Reports a fixed mode; setVideoScalingMode below ignores its argument.
     */
    @Override
    public int getVideoScalingMode() {
        return C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
    }

    @Override
    public void clearVideoDecoderOutputBufferRenderer(VideoDecoderOutputBufferRenderer videoDecoderOutputBufferRenderer) {

    }

    @Override
    public void setVideoFrameMetadataListener(VideoFrameMetadataListener videoFrameMetadataListener) {

    }

    @Override
    public void clearVideoFrameMetadataListener(VideoFrameMetadataListener videoFrameMetadataListener) {

    }

    @Override
    public void setCameraMotionListener(CameraMotionListener cameraMotionListener) {

    }

    @Override
    public void clearCameraMotionListener(CameraMotionListener cameraMotionListener) {

    }

    @Override
    public void clearVideoSurface() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void clearVideoSurface(Surface surface) {

    }

    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {

    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {

    }

    @Override
    public void setVideoDecoderOutputBufferRenderer(VideoDecoderOutputBufferRenderer videoDecoderOutputBufferRenderer) {

    }

    @Override
    public void clearVideoDecoderOutputBufferRenderer() {

    }

    @Override
    public void setVideoSurface(Surface surface) {

    }

    @Override
    public void setVideoTextureView(TextureView textureView) {

    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {

    }

    @Override
    public void setVideoScalingMode(int videoScalingMode) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // once ready, seek to the saved position
        if (playbackState == Player.STATE_READY) {
            // Runs on every READY state, so the button lists follow the groups of the stream now
            // playing.
            initButtons();
            textload.setVisibility(View.INVISIBLE);
            // The controls are hidden once playback is ready; the buffering branch below shows
            // them again.
            playback.hide();
            // startPositionApplied makes the seek to startPosition happen only once per start. Later
            // READY states after buffering must not jump back to the saved offset.
            if (startPositionApplied == false) {
                // seekTo takes milliseconds, so a stored 125000 seeks to 2:05, and a stored or
                // absent 0 seeks to the start.
                player.seekTo(startPosition);
                startPositionApplied = true;

            }
        }
        if (playbackState == Player.STATE_IDLE && playbackState == Player.STATE_ENDED) {
            // Clear the saved position.
            removeSavedPosition(positionKey);
        }

        if (playbackState == Player.STATE_IDLE) {
            textload.setText("Chargement en cours....");
            textload.setVisibility(View.VISIBLE);

        }
        // Buffering shows the loading text and the controls; the next READY state hides both.
        if (playbackState == Player.STATE_BUFFERING) {
            textload.setText("Chargement en cours....");
            textload.setVisibility(View.VISIBLE);
            playback.show();
            player.getBufferedPercentage();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
            // The error text stays until a READY state hides the text view or the idle and
            // buffering branches replace it.
            textload.setText("Erreur Réseau...!");
            textload.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player may not exist yet when the surface appears, since it is built in onResume.
        // Once it exists, the new holder becomes its output.
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Losing the surface releases the player and saves its position; releasPlayer finishes the
        // activity only when isfinishe is "1".
        if (player != null) {
            releasPlayer();
        }
    }
    // audio and sbt btn handler
    @Override
    public void onClick(View view) {
        // Only the two buttons registered in initPlayer lead to language cycling. Any other view
        // using this listener shows the controls with a focusable progress bar and hides the
        // system bars again.
        if (view == selectTracksButton)
            nextAudioLanguage();
        else
        if (view == selectSbtButton)
            nextSubtitleLanguage();
        else
        {
            playback.findViewById(R.id.exo_progress).setFocusable(true);
            playback.findViewById(R.id.exo_progress).setEnabled(true);
            playback.show();
            Hide_Navig_Bar();
        }
    }
}
