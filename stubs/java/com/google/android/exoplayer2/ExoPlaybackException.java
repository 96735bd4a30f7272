// Stand-in for ExoPlayer 2, which the registries here do not serve: a load that failed, with its cause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
