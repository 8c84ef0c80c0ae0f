/*
 * Attaches the app's platform channels when the activity is created. The access and keystore
 * method channels get their handlers directly, while three more channels are bound through
 * HandlerHolder, each with its own number and handler object.
 */
package app.main;

import android.os.Bundle;

import app.access.AccessHandler;
import app.bridge.ChannelBridge;
import app.bridge.HandlerHolder;
import app.keystore.KeystoreChannel;

import bidi.BidiRun;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import locales.LocaleResources;

import platform.ViewsController;

import platformviews.PlatformViewsHandler;

/** The app's activity: Flutter draws its screen, and its channels reach the app's code. */
public class MainActivity extends FlutterFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BinaryMessenger messenger = getBinaryMessenger();
        // AccessHandler gets this activity for package lookups and for starting the settings
        // screen it finds.
        new MethodChannel(messenger, "app/access").setMethodCallHandler(new AccessHandler(this));
        new MethodChannel(messenger, "app/keystore").setMethodCallHandler(new KeystoreChannel(this, this));
        new ChannelBridge(messenger);
        new HandlerHolder(messenger, "flutter/platform_views_2", 7,
                new PlatformViewsHandler(new ViewsController(this, flutterJNI)));
        // BidiRun of kind 0 wraps flutterView, so its content-sensitivity getter and setter act on
        // that view.
        new HandlerHolder(messenger, "flutter/sensitivecontent", 8, new BidiRun(flutterView, null, 0, 0));
        new HandlerHolder(messenger, "flutter/localization", 0, new ChannelBridge(2, new LocaleResources(this)));
    }
}
