// Stand-in for ExoPlayer 2, which the registries here do not serve: the flag's value only; no MPEG-TS is read.
package com.google.android.exoplayer2.extractor.ts;

public final class DefaultTsPayloadReaderFactory {
    public static final int FLAG_ALLOW_NON_IDR_KEYFRAMES = 1;
}
