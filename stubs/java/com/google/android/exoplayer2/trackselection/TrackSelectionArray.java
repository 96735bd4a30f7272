// Stand-in for ExoPlayer 2, which the registries here do not serve: the selections are kept by DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
