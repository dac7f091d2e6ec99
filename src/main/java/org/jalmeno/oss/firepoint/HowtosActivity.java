/*
 * Shows the activity_howtos layout and nothing else; MapActivity's how-to menu item starts it.
 */
package org.jalmeno.oss.firepoint;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the how-to text.
 */
public class HowtosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtos);
    }
}
