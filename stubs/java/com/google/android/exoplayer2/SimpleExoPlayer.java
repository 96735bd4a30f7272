// Stand-in for ExoPlayer 2, which the registries here do not serve: it loads a source's headers off the main thread, keeps
// the state and the clock, and reports the selected tracks. It decodes and draws nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> update(getPlayWhenReady(), STATE_ENDED);
    private final int[] rendererTypes;
    private final DefaultTrackSelector trackSelector;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private long durationMs = C.TIME_UNSET;
    /** The position at clockMs, the elapsed-realtime clock's time of the last change. */
    private long positionMs;
    private long clockMs;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    /** Counts the loads, so that a load's result is taken only while it is the latest. */
    private int loads;

    private SimpleExoPlayer(int[] rendererTypes, DefaultTrackSelector trackSelector) {
        this.rendererTypes = rendererTypes;
        this.trackSelector = trackSelector;
    }

    public static final class Builder {
        private final DefaultRenderersFactory renderersFactory;
        private DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setBandwidthMeter(DefaultBandwidthMeter bandwidthMeter) {
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(renderersFactory.getRendererTypes(), trackSelector);
        }
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /** Buffers while the source loads on a thread of its own; the result comes back on the main looper. */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        int load = ++loads;
        if (resetPosition) {
            positionMs = 0;
            clockMs = SystemClock.elapsedRealtime();
        }
        if (resetState) {
            trackGroups = TrackGroupArray.EMPTY;
            durationMs = C.TIME_UNSET;
        }
        update(playWhenReady, STATE_BUFFERING);
        new Thread(() -> {
            try {
                TrackGroupArray loaded = mediaSource.load();
                handler.post(() -> {
                    if (load == loads) {
                        trackGroups = loaded;
                        durationMs = mediaSource.getDurationMs();
                        trackSelector.selectTracks(rendererTypes, loaded);
                        update(playWhenReady, STATE_READY);
                    }
                });
            } catch (Exception e) {
                handler.post(() -> {
                    if (load == loads) {
                        update(playWhenReady, STATE_IDLE);
                        ExoPlaybackException error = new ExoPlaybackException(e);
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                    }
                });
            }
        }).start();
    }

    /** Moves to the given state, keeping the position, and tells the listeners what changed. */
    private void update(boolean playWhenReady, int state) {
        boolean wasPlaying = isPlaying();
        boolean changed = playWhenReady != this.playWhenReady || state != this.state;
        positionMs = getCurrentPosition();
        clockMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        this.state = state;
        boolean playing = isPlaying();
        handler.removeCallbacks(end);
        if (playing && durationMs != C.TIME_UNSET) {
            handler.postDelayed(end, durationMs - positionMs);
        }
        for (Player.EventListener listener : listeners) {
            if (changed) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            if (playing != wasPlaying) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    /** A listener is kept once, however often it is added. */
    @Override
    public void addListener(Player.EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    /** Seeking from the end makes the player ready again. */
    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        clockMs = SystemClock.elapsedRealtime();
        // ExoPlayer passes through buffering after a seek; here a seek keeps the state, except
        // that the end goes straight to ready.
        update(playWhenReady, state == STATE_ENDED ? STATE_READY : state);
    }

    /** Stops loading and playing; the position and the tracks stay. */
    @Override
    public void stop() {
        loads++;
        update(playWhenReady, STATE_IDLE);
    }

    @Override
    public void release() {
        listeners.clear();
        stop();
        released = true;
    }

    @Override
    public long getCurrentPosition() {
        // Unlike ExoPlayer, whose position follows the renderers' media clock, here it is
        // positionMs plus the realtime since clockMs while playing: 5000, then 2000 ms later 7000,
        // never past the duration.
        long position = isPlaying() ? positionMs + SystemClock.elapsedRealtime() - clockMs : positionMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** The headers are all that is loaded: all of it once ready, none before. */
    @Override
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    public Format getAudioFormat() {
        return trackSelector.getAudioFormat();
    }

    /** Nothing is drawn, so the surface is not used. */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    /** No subtitles are decoded, so no cues are sent. */
    public void addTextOutput(TextOutput output) {
    }
}
