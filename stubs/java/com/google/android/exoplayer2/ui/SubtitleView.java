// Stand-in for ExoPlayer 2, which the registries here do not serve: the view that would draw the cues; none are decoded.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.TextOutput;

public final class SubtitleView extends View implements TextOutput {
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
