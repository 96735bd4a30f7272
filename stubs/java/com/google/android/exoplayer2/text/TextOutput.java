// Stand-in for ExoPlayer 2, which the registries here do not serve: the player decodes no subtitles, so no cues are sent.
package com.google.android.exoplayer2.text;

public interface TextOutput {
}
