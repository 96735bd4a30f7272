/*
 * Runs the app under Robolectric against a URL given on the command line. It types the URL into
 * MainActivity, clicks the sibling at index 1 of the field's parent, and starts Video_Player with
 * the intent that click recorded. After roughly five seconds it prints what the player shows: the
 * label's text and visibility, whether the audio and subtitle buttons are visible, and the latest
 * toast.
 */
package com.alvemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: does the device's part, with the URL of -Durl=..., and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = main.findViewById(R.id.editText);
        // Without -Durl, getProperty returns null and setText leaves the field empty, so the
        // player gets an empty string.
        field.setText(System.getProperty("url"));
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Video_Player player = Robolectric.buildActivity(Video_Player.class, intent).setup().get();
        // Fifty rounds give about 5 s in total. Each real 100 ms sleep lets work on other threads
        // move on, and each idleFor advances the main looper's clock by 100 ms and runs what was
        // posted to it in that time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        TextView label = player.findViewById(R.id.textView);
        System.out.println("label: \"" + label.getText() + "\", " + shows(label));
        System.out.println("audio button: " + shows(player.findViewById(R.id.exo_track_selection_btn)));
        System.out.println("subtitle button: " + shows(player.findViewById(R.id.exo_sbt_btn)));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Any state other than VISIBLE prints as hidden, so INVISIBLE and GONE look the same here.
     */
    private static String shows(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
