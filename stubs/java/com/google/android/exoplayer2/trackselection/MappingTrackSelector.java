// Stand-in for ExoPlayer 2, which the registries here do not serve: it maps each track group to a renderer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    /** The mapping of the loaded tracks, or null until tracks load. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** Maps each group to the first renderer of its type. The player calls it when tracks load. */
    public final void selectTracks(int[] rendererTypes, TrackGroupArray trackGroups) {
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (int type : rendererTypes) {
            mapped.add(new ArrayList<>());
        }
        for (int i = 0; i < trackGroups.length; i++) {
            int type = trackType(trackGroups.get(i).getFormat(0).sampleMimeType);
            // In this stub each group goes to the first renderer of its type; ExoPlayer asks each
            // renderer how well it supports the group's formats, and keeps groups that no renderer
            // supports as unmapped.
            for (int renderer = 0; renderer < rendererTypes.length; renderer++) {
                if (rendererTypes[renderer] == type) {
                    mapped.get(renderer).add(trackGroups.get(i));
                    break;
                }
            }
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int renderer = 0; renderer < rendererTypes.length; renderer++) {
            rendererTrackGroups[renderer] = new TrackGroupArray(mapped.get(renderer).toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
    }

    private static int trackType(String mimeType) {
        if (mimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        } else if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        } else if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        } else if (mimeType.startsWith("text/") || mimeType.equals("application/x-subrip")) {
            return C.TRACK_TYPE_TEXT;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    public static final class MappedTrackInfo {
        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        private MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
