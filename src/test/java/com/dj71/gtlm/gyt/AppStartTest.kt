/*
 * Starts MainActivity under Robolectric and checks what application start wires up: the download
 * library's context, the main Flutter engine's entry point, route and channels, the ARouter
 * routes, the getConfig reply, the remote dynamic parameters and the retry schedule of the TBS
 * core. Once per class, the remote config is pointed at a temp JSON file through a system
 * property, which is cleared afterwards. Time-based behaviour is driven by idling the main looper
 * for set durations.
 */
package com.dj71.gtlm.gyt

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.dj71.gtlm.gyt.bridge.HttpBridge
import com.dj71.gtlm.gyt.bridge.MainEngineHandler
import com.dj71.gtlm.gyt.page.Test1Activity
import com.dj71.gtlm.gyt.utils.TbsManager
import com.liulishuo.okdownload.OkDownload
import com.tencent.smtt.sdk.QbSdk
import com.umeng.cconfig.UMRemoteConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class AppStartTest : AppTest() {
    companion object {
        @JvmStatic
        @BeforeClass
        fun remoteConfigServer() {
            val file = File.createTempFile("remote", ".json")
            // The dynamicParameterJson value is itself a JSON string, and getName must return it
            // unchanged.
            file.writeText("""{"dynamicParameterJson": "{\"theme\":\"red\"}"}""")
            System.setProperty(UMRemoteConfig.FILE_PROPERTY, file.path)
        }

        @JvmStatic
        @AfterClass
        fun noRemoteConfigServer() {
            // The property is cleared so that later test classes do not read this file.
            System.clearProperty(UMRemoteConfig.FILE_PROPERTY)
        }
    }

    /**
     * Each call builds and sets up a new MainActivity with its own main engine.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startSetsUpServicesAndTheMainEngine() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        val activity = start()
        assertSame(app, OkDownload.with().context())
        assertEquals("main", activity.engine.entrypoint.dartEntrypointFunctionName)
        assertEquals("/", activity.engine.initialRoute)
        // The main engine must have at least these two channels registered.
        assertTrue(activity.engine.dartExecutor.platformChannels.containsAll(listOf(
            "dev.flutter.pigeon.NativeAPI.getConfig", "dev.flutter.pigeon.StringPairHandler.handle")))
        // both throw when the main engine did not register them
        HttpBridge.httpApi
        MainEngineHandler.getInstance()
        // the routes: a native route opens its activity
        ARouter.getInstance().build("/app/test1").navigation(activity, 1)
        assertEquals(Test1Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        ARouter.getInstance().build("/app/none").navigation(activity, 1)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun getConfigAnswersTheEnvironment() {
        // getConfig must answer with only the env entry set to product.
        assertEquals(mapOf("env" to "product"), DartEnd(start().engine).call("NativeAPI.getConfig").value)
    }

    @Test
    fun fetchedDynamicParametersReachGetName() {
        val dart = DartEnd(start().engine)
        // Idling the main looper lets the remote fetch complete before getName is asked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("{\"theme\":\"red\"}", dart.call("NativeAPI.getName").value)
    }

    /** The X5 core can't load under Robolectric: the SDK's answer is played through its listener. */
    private fun tbsCallback(): QbSdk.PreInitCallback {
        // Reads the callback the SDK holds at this moment, so comparing identities shows whether a
        // new init was started.
        val listener = QbSdk::class.java.getDeclaredField("G").apply { isAccessible = true }.get(null)
        return listener.javaClass.getDeclaredField("b").apply { isAccessible = true }.get(listener) as QbSdk.PreInitCallback
    }

    @Test
    fun tbsIsStartedAgainEvery30sUntilReady() {
        start()
        val atStart = tbsCallback()
        // At 29 s no new init has started; one more second reaches the 30 s retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertSame(atStart, tbsCallback())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val retry = tbsCallback()
        assertNotSame(atStart, retry)
        // Reporting not ready keeps the retry loop going, so 30 s later another init starts.
        retry.onViewInitFinished(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val second = tbsCallback()
        assertNotSame(retry, second)
        second.onViewInitFinished(true)
        assertTrue(TbsManager.getInstance().isReady())
        // Once the core is ready, 60 more seconds start no new init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertSame(second, tbsCallback())
    }
}
