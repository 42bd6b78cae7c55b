/*
 * Android activity that hosts Flutter, leaving all setup to FlutterActivity's inherited onCreate.
 */
package com.talbevia.app

import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
