package com.dj71.gtlm.gyt

import com.dj71.gtlm.gyt.bridge.HttpBridge
import com.dj71.gtlm.gyt.bridge.MainEngineHandler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: runs the app as its host does (the manifest's Application, then MainActivity through
 * create, start and resume) and prints what started. Run by `mvn -q test -Dtest=StartInHost`; the
 * plain test run leaves it out, as its name is not a test's.
 */
@RunWith(RobolectricTestRunner::class)
class StartInHost {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.engine
        println("application: ${activity.application.javaClass.name}")
        println("activity: ${activity.javaClass.name} (${activity.lifecycle.currentState})")
        println("main engine: entrypoint ${engine.entrypoint.dartEntrypointFunctionName}, initial route ${engine.initialRoute}")
        println("channels registered:")
        engine.dartExecutor.platformChannels.forEach { println("  $it") }
        println("Dart APIs: HttpBridge.httpApi ${HttpBridge.httpApi.javaClass.simpleName}, MainEngineHandler ${MainEngineHandler.getInstance().javaClass.superclass.simpleName}")
        println("NativeAPI.getConfig -> ${DartEnd(engine).call("NativeAPI.getConfig").value}")
    }
}
