// Stand-in for ExoPlayer 2, which the registries here do not serve: what every source keeps.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public abstract class BaseMediaSource implements MediaSource {
    protected long durationMs = C.TIME_UNSET;

    @Override
    public long getDurationMs() {
        return durationMs;
    }
}
