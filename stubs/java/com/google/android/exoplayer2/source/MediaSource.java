// Stand-in for ExoPlayer 2, which the registries here do not serve: a source that reads its media's headers.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Reads the media's headers and returns its track groups. The player calls it off the main thread. */
    TrackGroupArray load() throws IOException;

    /** The duration that load() read, or C.TIME_UNSET. */
    long getDurationMs();
}
