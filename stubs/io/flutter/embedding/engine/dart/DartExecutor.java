// Stand-in for Flutter's Android embedding (io.flutter.*), which no registry serves. Two ends of
// one engine: getBinaryMessenger is the platform end that the app's code uses, getDartEnd the end
// that the Dart app would hold. A message sent on one end goes to the handler set for its channel
// on the other end, and that handler's reply comes back; with no handler the reply is null.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final End platformEnd = new End();
    private final End dartEnd = new End();
    private boolean closed;

    public DartExecutor() {
        platformEnd.other = dartEnd;
        dartEnd.other = platformEnd;
    }

    public BinaryMessenger getBinaryMessenger() {
        return platformEnd;
    }

    public BinaryMessenger getDartEnd() {
        return dartEnd;
    }

    /** The channels that the platform end handles, in name order. */
    public Set<String> getPlatformChannels() {
        return new TreeSet<>(platformEnd.handlers.keySet());
    }

    public void close() {
        closed = true;
        platformEnd.handlers.clear();
        dartEnd.handlers.clear();
    }

    private class End implements BinaryMessenger {
        final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        End other;

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler = other.handlers.get(channel);
            if (handler != null) {
                handler.onMessage(message, reply -> {
                    if (callback != null) callback.reply(reply);
                });
            } else if (callback != null) {
                callback.reply(null);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else if (!closed) {
                handlers.put(channel, handler);
            }
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
