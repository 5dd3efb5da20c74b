// Pigeon's Java style: the bridge between the Dart app and the native code. Host APIs (Dart calls
// native) have a static setUp that binds them to a BinaryMessenger; Dart APIs (native calls Dart)
// are classes built on one. Every channel is dev.flutter.pigeon.<API>.<method>.

package com.dj71.gtlm.gyt;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The app's Pigeon channels, written as Pigeon generates them. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class Pigeon {

  /** Host replies go back to Dart as [result], and errors as [code, message, details]. */
  @androidx.annotation.NonNull
  protected static ArrayList<Object> wrapError(@androidx.annotation.NonNull Throwable exception) {
    // The three slots are, in order, the exception's toString, its simple class name, and one
    // string holding the cause and full stack trace. Dart reads them by position, so the order
    // must not change.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Pigeon-style class that represents data sent in messages. */
  public static final class StatusResponse {
    /**
     * Every field is a nullable boxed type and none is required, so a StatusResponse with no
     * setters called encodes as [null, null, null].
     */
    private Boolean success;

    public Boolean getSuccess() {
      return success;
    }

    public void setSuccess(Boolean setterArg) {
      this.success = setterArg;
    }

    private String message;

    public String getMessage() {
      return message;
    }

    public void setMessage(String setterArg) {
      this.message = setterArg;
    }

    private String data;

    public String getData() {
      return data;
    }

    public void setData(String setterArg) {
      this.data = setterArg;
    }

    /**
     * Builder fields start as null, and build copies them into a fresh StatusResponse, so one
     * Builder can produce several independent instances.
     */
    public static final class Builder {

      private Boolean success;

      public Builder setSuccess(Boolean setterArg) {
        this.success = setterArg;
        return this;
      }

      private String message;

      public Builder setMessage(String setterArg) {
        this.message = setterArg;
        return this;
      }

      private String data;

      public Builder setData(String setterArg) {
        this.data = setterArg;
        return this;
      }

      public StatusResponse build() {
        StatusResponse pigeonReturn = new StatusResponse();
        pigeonReturn.setSuccess(success);
        pigeonReturn.setMessage(message);
        pigeonReturn.setData(data);
        return pigeonReturn;
      }
    }

    /**
     * The order is success, message, data. fromList reads the same indices, so the two methods
     * must change together.
     */
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(success);
      toListResult.add(message);
      toListResult.add(data);
      return toListResult;
    }

    /**
     * Expects at least three elements of the listed types; a shorter list throws
     * IndexOutOfBoundsException and a wrong type throws ClassCastException.
     */
    static StatusResponse fromList(ArrayList<Object> list) {
      StatusResponse pigeonResult = new StatusResponse();
      pigeonResult.setSuccess((Boolean) list.get(0));
      pigeonResult.setMessage((String) list.get(1));
      pigeonResult.setData((String) list.get(2));
      return pigeonResult;
    }
  }

  // The callback a host method uses to answer Dart. In setUpChannel, success wraps the value in a
  // one-element list and error sends wrapError's three-element list.
  public interface Result<T> {
    void success(T result);

    void error(Throwable error);
  }

  // Extends the standard codec with one custom type: StatusResponse travels as tag byte 128
  // followed by its toList list, and every other value goes through the standard encoding
  // unchanged.
  private static class NativeAPICodec extends StandardMessageCodec {
    public static final NativeAPICodec INSTANCE = new NativeAPICodec();

    private NativeAPICodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      // Tag 128 is read back as a list and rebuilt with fromList; all other tags go to the
      // standard codec.
      switch (type) {
        case (byte) 128:
          return StatusResponse.fromList(new ArrayList<Object>((List<Object>) readValue(buffer)));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      // This check comes before delegating because the standard codec has no encoding for
      // StatusResponse. The nested writeValue then encodes the field list in the standard list
      // format.
      if (value instanceof StatusResponse) {
        stream.write(128);
        writeValue(stream, ((StatusResponse) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Runs one host method: the handler's answer, or its error, goes back as Pigeon wraps it. */
  private interface HostCall {
    /**
     * args holds the decoded arguments in Dart's parameter order; the implementation must answer
     * through result, either at once or later.
     */
    void run(ArrayList<Object> args, Result<Object> result);
  }

  private static void setUpChannel(
      BinaryMessenger binaryMessenger, String name, MessageCodec<Object> codec, HostCall call) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + name, codec);
    // A null call clears the channel's handler, so Dart calls on that channel no longer reach this
    // side; setUp relies on this when it is given a null api.
    if (call == null) {
      channel.setMessageHandler(null);
      return;
    }
    channel.setMessageHandler(
        (message, reply) -> {
          // A call with no arguments arrives as a null message and becomes an empty list; a
          // non-null message is copied into a new list.
          ArrayList<Object> args =
              message == null ? new ArrayList<Object>() : new ArrayList<Object>((List<Object>) message);
          Result<Object> result =
              new Result<Object>() {
                public void success(Object value) {
                  // A success reply is a one-element list: getName returning "x" is sent as ["x"],
                  // and a void method as [null].
                  ArrayList<Object> wrapped = new ArrayList<Object>();
                  wrapped.add(0, value);
                  reply.reply(wrapped);
                }

                public void error(Throwable error) {
                  reply.reply(wrapError(error));
                }
              };
          // Anything the handler throws synchronously, such as a bad cast or an index past the end
          // of args, becomes an error reply instead of escaping the message handler.
          try {
            call.run(args, result);
          } catch (Throwable exception) {
            result.error(exception);
          }
        });
  }

  /** A Dart int arrives as Integer or Long; Pigeon hands the host a Long. */
  private static Long toLong(Object value) {
    // Example: Integer 5 becomes 5L and null stays null; a value that is not a Number throws
    // ClassCastException, which setUpChannel turns into an error reply.
    return value == null ? null : ((Number) value).longValue();
  }

  /** Pigeon-style interface that represents a handler of messages from Flutter. */
  public interface NativeAPI {

    /**
     * Methods that take a Result answer through it, possibly later. getConfig, setConfig, getName
     * and clear return directly, and setUp replies as soon as they return.
     */
    void request(String appId, Map<String, Object> arg, Result<Map<String, Object>> result);

    Map<String, Object> getConfig();

    void setConfig(Map<String, Object> params);

    void report(Map<String, Object> arg, Boolean closeNativePage, String jumpMainEngineRoute, Result<Void> result);

    void connect(String platNameStr, String shareTitle, String text, String imagePath, String wxUrl, String imageUrl, String wxMinPath, Result<StatusResponse> result);

    void batch(Long limit, List<String> requestUrl, Result<List<String>> result);

    void lookup(Long limit, Result<String> result);

    String getName();

    void register(String filPath, String mimetype, Result<Void> result);

    void clear();

    void exchange(String androidRoute, String iosRoute, Map<String, Object> params, Result<Map<String, Object>> result);

    void getVersion(Result<String> result);

    /** The codec used by NativeAPI. */
    static MessageCodec<Object> getCodec() {
      // This shared codec is the only one here that knows StatusResponse, and connect's result
      // needs it.
      return NativeAPICodec.INSTANCE;
    }

    /** Sets up an instance of `NativeAPI` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, NativeAPI api) {
      // Each lambda casts args by position, so the indices must match the Dart call's parameter
      // order. The raw Result cast lets the Object-typed result from setUpChannel stand in for
      // each method's typed Result.
      MessageCodec<Object> codec = getCodec();
      setUpChannel(binaryMessenger, "NativeAPI.request", codec, api == null ? null : (args, result) ->
          api.request((String) args.get(0), (Map<String, Object>) args.get(1), (Result) result));
      setUpChannel(binaryMessenger, "NativeAPI.getConfig", codec, api == null ? null : (args, result) ->
          result.success(api.getConfig()));
      setUpChannel(binaryMessenger, "NativeAPI.setConfig", codec, api == null ? null : (args, result) -> {
          api.setConfig((Map<String, Object>) args.get(0));
          result.success(null);
      });
      setUpChannel(binaryMessenger, "NativeAPI.report", codec, api == null ? null : (args, result) ->
          api.report((Map<String, Object>) args.get(0), (Boolean) args.get(1), (String) args.get(2), (Result) result));
      setUpChannel(binaryMessenger, "NativeAPI.connect", codec, api == null ? null : (args, result) ->
          api.connect((String) args.get(0), (String) args.get(1), (String) args.get(2), (String) args.get(3),
              (String) args.get(4), (String) args.get(5), (String) args.get(6), (Result) result));
      // limit goes through toLong because a Dart int can decode as Integer as well as Long.
      setUpChannel(binaryMessenger, "NativeAPI.batch", codec, api == null ? null : (args, result) ->
          api.batch(toLong(args.get(0)), (List<String>) args.get(1), (Result) result));
      setUpChannel(binaryMessenger, "NativeAPI.lookup", codec, api == null ? null : (args, result) ->
          api.lookup(toLong(args.get(0)), (Result) result));
      setUpChannel(binaryMessenger, "NativeAPI.getName", codec, api == null ? null : (args, result) ->
          result.success(api.getName()));
      setUpChannel(binaryMessenger, "NativeAPI.register", codec, api == null ? null : (args, result) ->
          api.register((String) args.get(0), (String) args.get(1), (Result) result));
      setUpChannel(binaryMessenger, "NativeAPI.clear", codec, api == null ? null : (args, result) -> {
          api.clear();
          result.success(null);
      });
      setUpChannel(binaryMessenger, "NativeAPI.exchange", codec, api == null ? null : (args, result) ->
          api.exchange((String) args.get(0), (String) args.get(1), (Map<String, Object>) args.get(2), (Result) result));
      setUpChannel(binaryMessenger, "NativeAPI.getVersion", codec, api == null ? null : (args, result) ->
          api.getVersion((Result) result));
    }
  }

  /** Pigeon-style interface that represents a handler of messages from Flutter. */
  public interface SecondaryEngineAPI {

    void start(String key, String value, Result<Boolean> result);

    void fetch(String key, Result<String> result);

    /** The codec used by SecondaryEngineAPI. */
    static MessageCodec<Object> getCodec() {
      // Each call returns a fresh standard codec; this API passes only strings and booleans, so it
      // needs no custom type.
      return new StandardMessageCodec();
    }

    /** Sets up an instance of `SecondaryEngineAPI` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, SecondaryEngineAPI api) {
      MessageCodec<Object> codec = getCodec();
      setUpChannel(binaryMessenger, "SecondaryEngineAPI.start", codec, api == null ? null : (args, result) ->
          api.start((String) args.get(0), (String) args.get(1), (Result) result));
      setUpChannel(binaryMessenger, "SecondaryEngineAPI.fetch", codec, api == null ? null : (args, result) ->
          api.fetch((String) args.get(0), (Result) result));
    }
  }

  /** Pigeon-style interface that represents a handler of messages from Flutter. */
  public interface StringPairHandler {

    void handle(String key, String value);

    /** The codec used by StringPairHandler. */
    static MessageCodec<Object> getCodec() {
      return new StandardMessageCodec();
    }

    /** Sets up an instance of `StringPairHandler` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, StringPairHandler api) {
      // handle returns nothing, so a null success reply tells Dart that handle has returned.
      setUpChannel(binaryMessenger, "StringPairHandler.handle", getCodec(), api == null ? null : (args, result) -> {
          api.handle((String) args.get(0), (String) args.get(1));
          result.success(null);
      });
    }
  }

  /** Pigeon-style class that represents Flutter messages that can be called from Java. */
  public static class HttpAPI {
    private final BinaryMessenger binaryMessenger;

    public HttpAPI(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }
  }

  /** Pigeon-style class that represents Flutter messages that can be called from Java. */
  public static class MainEngineAPI {
    private final BinaryMessenger binaryMessenger;

    public MainEngineAPI(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** Public interface for sending reply. */
    public interface Reply<T> {
      void reply(T reply);
    }

    /** The codec used by MainEngineAPI. */
    static MessageCodec<Object> getCodec() {
      return new StandardMessageCodec();
    }

    /**
     * The arguments go as the list [key, value]. The raw reply object is cast to Boolean and
     * passed to callback, so a reply of any other type throws inside the reply lambda.
     */
    public void set(String keyArg, String valueArg, Reply<Boolean> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.MainEngineAPI.set", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(keyArg, valueArg)),
          channelReply -> callback.reply((Boolean) channelReply));
    }

    /**
     * Follows the same pattern as set, with a one-element argument list and the reply cast to
     * String.
     */
    public void get(String keyArg, Reply<String> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.MainEngineAPI.get", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(keyArg)),
          channelReply -> callback.reply((String) channelReply));
    }
  }

  /** Pigeon-style class that represents Flutter messages that can be called from Java. */
  public static class SharedObserverAPI {
    private final BinaryMessenger binaryMessenger;

    public SharedObserverAPI(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** Public interface for sending reply. */
    public interface Reply<T> {
      void reply(T reply);
    }

    /** The codec used by SharedObserverAPI. */
    static MessageCodec<Object> getCodec() {
      return new StandardMessageCodec();
    }

    /**
     * The reply's content is ignored: callback gets null once Dart answers, which only signals
     * completion.
     */
    public void notify(String keyArg, String valueArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedObserverAPI.notify", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(keyArg, valueArg)),
          channelReply -> callback.reply(null));
    }
  }
}
