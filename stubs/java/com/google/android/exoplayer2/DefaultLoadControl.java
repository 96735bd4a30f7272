// Stand-in for ExoPlayer 2, which the registries here do not serve: the player loads headers only, so there is nothing to control.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
