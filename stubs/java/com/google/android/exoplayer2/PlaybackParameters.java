// Stand-in for ExoPlayer 2, which the registries here do not serve: playback always runs at normal speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
