// Stand-in for ExoPlayer 2, which the registries here do not serve: it keeps the MPEG-TS flags; the stand-in reads Matroska only.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    private int tsFlags;

    public synchronized DefaultExtractorsFactory setTsExtractorFlags(int flags) {
        // The flags are stored and never read, unlike ExoPlayer, which passes them to its
        // TsExtractor.
        tsFlags = flags;
        return this;
    }
}
