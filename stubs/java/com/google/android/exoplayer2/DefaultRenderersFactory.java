// Stand-in for ExoPlayer 2, which the registries here do not serve: it names the renderers' track types, and renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;
    private int extensionRendererMode;

    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        this.extensionRendererMode = extensionRendererMode;
        return this;
    }

    /** The track type of each renderer, in order: a preferred extension audio renderer comes first. */
    public int[] getRendererTypes() {
        return extensionRendererMode == EXTENSION_RENDERER_MODE_PREFER
                ? new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT}
                : new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    }
}
