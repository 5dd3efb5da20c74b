package com.dj71.gtlm.gyt

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.liulishuo.okdownload.OkDownload
import com.luck.picture.lib.utils.DoubleUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import com.dj71.gtlm.gyt.bridge.SharedObserverPlugin
import com.dj71.gtlm.gyt.comm.ActivityLauncher
import com.dj71.gtlm.gyt.lifecycle.ActivityLifecycleManager
import com.dj71.gtlm.gyt.utils.TbsManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.PermissionsRequest
import java.time.Duration

/** Plays the Dart app on an engine's Dart end: calls the host APIs and answers the Dart APIs. */
class DartEnd(engine: FlutterEngine) {
    private val messenger = engine.dartExecutor.dartEnd

    /** The host's reply to one call: [result], or [code, message, details] on error. */
    class Reply {
        var arrived = false
        var list: List<Any?>? = null
        val value get() = list!![0]
    }

    fun call(channel: String, vararg args: Any?, codec: MessageCodec<Any> = Pigeon.NativeAPI.getCodec()): Reply {
        val reply = Reply()
        @Suppress("UNCHECKED_CAST")
        BasicMessageChannel(messenger, "dev.flutter.pigeon.$channel", codec).send(args.toList()) {
            reply.list = it as List<Any?>?
            reply.arrived = true
        }
        return reply
    }

    /** Answers a Dart API's channel; the received arguments are collected in the returned list. */
    fun answer(channel: String, answer: Any? = null): MutableList<List<Any?>> {
        val received = mutableListOf<List<Any?>>()
        @Suppress("UNCHECKED_CAST")
        BasicMessageChannel<Any>(messenger, "dev.flutter.pigeon.$channel", StandardMessageCodec.INSTANCE)
            .setMessageHandler { message, reply ->
                received.add(message as List<Any?>)
                reply.reply(answer)
            }
        return received
    }
}

/** Runs the main looper, and lets time pass for it and for other threads, until the condition holds. */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** Answers the activity's permission dialog as the system does, which also closes the dialog. */
fun answerPermissionDialog(activity: Activity, vararg grants: Int, request: PermissionsRequest = shadowOf(activity).lastRequestedPermission) {
    shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
        Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants))
}

/**
 * Robolectric makes a new Application for each test but keeps the classes loaded, so the
 * process-wide singletons are put back as a new process has them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun newProcess() {
        ActivityLifecycleManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ActivityLauncher::class.java.getDeclaredField("requestCodeCounter").apply { isAccessible = true }.setInt(null, 10000)
        SharedObserverPlugin.observers.clear()
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        TbsManager::class.java.getDeclaredField("ready").apply { isAccessible = true }.setBoolean(TbsManager.getInstance(), false)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }
}
