// Stand-in for Flutter's Android embedding (io.flutter.*), which no registry serves. An engine
// runs no Dart: it keeps the entrypoint and route it was run with, and its DartExecutor joins the
// platform end to the Dart end, where the start and the tests play the Dart app.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final DartExecutor.DartEntrypoint entrypoint;
    private final String initialRoute;

    FlutterEngine(DartExecutor.DartEntrypoint entrypoint, String initialRoute) {
        this.entrypoint = entrypoint;
        this.initialRoute = initialRoute;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public DartExecutor.DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    /** After this no message crosses between the two ends. */
    public void destroy() {
        dartExecutor.close();
    }
}
