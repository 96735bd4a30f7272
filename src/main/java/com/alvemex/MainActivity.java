/*
 * Starts Video_Player when the Play button's handler runs, passing the text typed into the
 * editText field as a string extra under EXTRA_MESSAGE.
 */
package com.alvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class MainActivity extends Activity {
    /**
     * The intent key for the URL; the tests also put player URLs under this same constant.
     */
    public static final String EXTRA_MESSAGE = "com.alvemex.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** Called by the Play button: plays the URL typed in the field. */
    public void sendMessage(View view) {
        Intent intent = new Intent(this, Video_Player.class);
        EditText editText = findViewById(R.id.editText);
        // The field's text is read at click time; an empty field still starts the player, with an
        // empty string as the extra.
        intent.putExtra(EXTRA_MESSAGE, editText.getText().toString());
        startActivity(intent);
    }
}
