// Stand-in for ExoPlayer 2, which the registries here do not serve: the groups of a media, or of a renderer.
package com.google.android.exoplayer2.source;

/**
 * Equality is identity here, while ExoPlayer's compares the groups.
 */
public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }
}
