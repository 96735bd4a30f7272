/*
 * Checks that clicking the view after the URL field in its parent starts Video_Player. The started
 * intent must carry the typed URL unchanged under MainActivity.EXTRA_MESSAGE.
 */
package com.alvemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void playStartsTheVideoPlayerWithTheTypedUrl() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.editText);
        field.setText("http://example.test/movie.mkv");
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        // Robolectric records the intent passed to startActivity without launching Video_Player,
        // so only the intent's target class and extra are checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video_Player.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.test/movie.mkv", started.getStringExtra(MainActivity.EXTRA_MESSAGE));
    }
}
