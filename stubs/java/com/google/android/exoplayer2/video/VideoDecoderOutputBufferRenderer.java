// Stand-in for ExoPlayer 2, which the registries here do not serve: the player renders no video, so nothing calls it.
package com.google.android.exoplayer2.video;

/**
 * No methods, unlike ExoPlayer's callback interface.
 */
public interface VideoDecoderOutputBufferRenderer {
}
