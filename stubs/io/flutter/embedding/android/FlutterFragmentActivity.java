// Stand-in for Flutter's activity (not served): it shows a plain view where Flutter would draw,
// and hands out its Dart executor's messenger through a ChannelBridge, as the engine does.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.View;

import app.bridge.ChannelBridge;

import engine.ExecutorMessenger;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterFragmentActivity extends fragments.HostActivity {
    public final ExecutorMessenger dartExecutor = new ExecutorMessenger();
    public final FlutterJNI flutterJNI = new FlutterJNI();
    public View flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new View(this);
        setContentView(flutterView);
    }

    public BinaryMessenger getBinaryMessenger() {
        return new ChannelBridge(1, dartExecutor);
    }
}
