// Stand-in for ExoPlayer 2, which the registries here do not serve: each group has one selected track, so nothing adapts.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    public static final class Factory {
    }
}
