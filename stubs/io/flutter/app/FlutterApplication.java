// Stand-in for Flutter's Android embedding (io.flutter.*), which no registry serves: the Flutter
// engine and its renderer are not rebuilt. This is the Application base class that the app extends.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
