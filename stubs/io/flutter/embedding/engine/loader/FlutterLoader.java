// Stand-in for Flutter's Android embedding (io.flutter.*), which no registry serves.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    /** The folder of the app's Dart bundle among the APK's assets. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
