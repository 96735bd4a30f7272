// Stand-in for ExoPlayer 2, which the registries here do not serve: the controls from the layout, with the media keys
// and the time bar, the SeekBar exo_progress.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;

public class PlaybackControlView extends FrameLayout {
    private final Runnable updateProgress = this::updateProgress;
    private Player player;
    private SeekBar timeBar;

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moving the time bar by hand seeks the player. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeBar = findViewById(getResources().getIdentifier("exo_progress", "id", getContext().getPackageName()));
        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void show() {
        // The controls stay shown until hide(); ExoPlayer's hide after a timeout.
        setVisibility(VISIBLE);
        updateProgress();
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(updateProgress);
    }

    /** Plays or pauses for the media keys, on key down; other keys are not handled. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean play = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY;
        boolean pause = keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE;
        // ExoPlayer's view also handles fast-forward, rewind, next and previous.
        if (player == null || !(play || pause || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            player.setPlayWhenReady(play || (!pause && !player.getPlayWhenReady()));
        }
        return true;
    }

    /** While the controls show, the time bar shows the position, once a second. */
    private void updateProgress() {
        removeCallbacks(updateProgress);
        if (player != null && getVisibility() == VISIBLE) {
            timeBar.setMax((int) Math.max(0, player.getDuration()));
            timeBar.setProgress((int) player.getCurrentPosition());
            postDelayed(updateProgress, 1000);
        }
    }
}
