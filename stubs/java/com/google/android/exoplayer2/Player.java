// Stand-in for ExoPlayer 2, which the registries here do not serve: the player's states, its listener and its calls.
package com.google.android.exoplayer2;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoDecoderOutputBufferRenderer;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.spherical.CameraMotionListener;

/**
 * ExoPlayer 2's Player declares many more calls than these, for example getPlaybackState and
 * getCurrentTimeline.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * The library's EventListener has further callbacks, for example onTimelineChanged and
     * onPositionDiscontinuity, which this one lacks.
     */
    interface EventListener {
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onRepeatModeChanged(int repeatMode) {}

        default void onPlayerError(ExoPlaybackException error) {}

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    }

    interface VideoComponent {
        void setVideoScalingMode(int videoScalingMode);

        int getVideoScalingMode();

        void addVideoListener(VideoListener listener);

        void removeVideoListener(VideoListener listener);

        void setVideoFrameMetadataListener(VideoFrameMetadataListener listener);

        void clearVideoFrameMetadataListener(VideoFrameMetadataListener listener);

        void setCameraMotionListener(CameraMotionListener listener);

        void clearCameraMotionListener(CameraMotionListener listener);

        void clearVideoSurface();

        void clearVideoSurface(Surface surface);

        void setVideoSurface(Surface surface);

        void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

        void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder);

        void setVideoSurfaceView(SurfaceView surfaceView);

        void clearVideoSurfaceView(SurfaceView surfaceView);

        void setVideoTextureView(TextureView textureView);

        void clearVideoTextureView(TextureView textureView);

        void setVideoDecoderOutputBufferRenderer(VideoDecoderOutputBufferRenderer renderer);

        void clearVideoDecoderOutputBufferRenderer();

        void clearVideoDecoderOutputBufferRenderer(VideoDecoderOutputBufferRenderer renderer);
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    void seekTo(long positionMs);

    void stop();

    void release();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    TrackGroupArray getCurrentTrackGroups();
}
