/*
 * Shows the activity_test layout and nothing more; it has no state, listeners or requests.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talbevia.app.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
