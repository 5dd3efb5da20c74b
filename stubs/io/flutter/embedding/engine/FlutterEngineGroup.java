// Stand-in for Flutter's Android embedding (io.flutter.*), which no registry serves: makes the
// engines that the pages run.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(
            Context context, DartExecutor.DartEntrypoint dartEntrypoint, String initialRoute) {
        return new FlutterEngine(dartEntrypoint, initialRoute);
    }
}
