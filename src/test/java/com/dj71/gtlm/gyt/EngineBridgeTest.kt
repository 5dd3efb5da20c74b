/*
 * Checks the Flutter bridges between the main engine in MainActivity and the secondary engines in
 * FlutterTNActivity1 pages. Calls that a page makes on SecondaryEngineAPI must be passed on to the
 * main engine's MainEngineAPI, pairs sent to the main engine must reach every page still open, and
 * NativePlugin.launchRoute must start a page with the route and query and give back what the page
 * reports. The Dart side of each engine is played by DartEnd, whose answer gives the list of
 * argument lists it receives.
 */
package com.dj71.gtlm.gyt

import android.content.Intent
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import com.dj71.gtlm.gyt.bridge.NativePlugin
import com.dj71.gtlm.gyt.page.FlutterTNActivity1
import com.dj71.gtlm.gyt.page.Test1Activity
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class EngineBridgeTest : AppTest() {
    private val codec = StandardMessageCodec.INSTANCE

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Each call builds a new page with its own engine, and the intent's initialRoute sets where it
     * starts.
     */
    private fun page(route: String = "/p") = Robolectric.buildActivity(
        FlutterTNActivity1::class.java, Intent().putExtra("initialRoute", route)).setup()

    @Test
    fun secondaryEngineValuesGoThroughTheMainEngine() {
        val mainDart = DartEnd(main().engine)
        // The main side answers set with true and get with "stored", and records each call's
        // arguments.
        val sets = mainDart.answer("MainEngineAPI.set", true)
        val gets = mainDart.answer("MainEngineAPI.get", "stored")
        val pageDart = DartEnd(page().get().engine)
        // The page's start gets the main engine's answer back, and the main side sees the same key
        // and value.
        assertEquals(true, pageDart.call("SecondaryEngineAPI.start", "k", "v", codec = codec).value)
        assertEquals(listOf(listOf("k", "v")), sets)
        assertEquals("stored", pageDart.call("SecondaryEngineAPI.fetch", "k", codec = codec).value)
        assertEquals(listOf(listOf("k")), gets)
    }

    @Test
    fun pairsAreBroadcastToOpenSecondaryEnginesOnly() {
        val mainDart = DartEnd(main().engine)
        val first = page()
        val second = page()
        val toFirst = DartEnd(first.get().engine).answer("SharedObserverAPI.notify")
        val toSecond = DartEnd(second.get().engine).answer("SharedObserverAPI.notify")
        mainDart.call("StringPairHandler.handle", "k", "v", codec = codec)
        first.pause().stop().destroy()
        // After the first page is destroyed, only the second gets later pairs, and a null value
        // arrives as null.
        mainDart.call("StringPairHandler.handle", "k2", null, codec = codec)
        assertEquals(listOf(listOf("k", "v")), toFirst)
        assertEquals(listOf(listOf("k", "v"), listOf("k2", null)), toSecond)
    }

    @Test
    fun launchRouteOpensAFlutterPageAndReturnsItsResult() {
        val caller = Robolectric.buildActivity(Test1Activity::class.java).setup().get()
        var result: Intent? = null
        // launchRoute runs in the caller's lifecycleScope and only returns once the result is
        // back, so the test goes on to drive the started page.
        caller.lifecycleScope.launch {
            result = NativePlugin.launchRoute(caller, "/formDemo", mapOf("a" to "1", "b" to "2"))
        }
        val started = shadowOf(caller).nextStartedActivityForResult
        val flutterPage = Robolectric.buildActivity(FlutterTNActivity1::class.java, started.intent).setup().get()
        assertEquals("secondaryMain", flutterPage.engine.entrypoint.dartEntrypointFunctionName)
        // The arguments are joined onto the route as a query in map order: a=1 and b=2 give
        // /formDemo?a=1&b=2.
        assertEquals("/formDemo?a=1&b=2", flutterPage.engine.initialRoute)
        DartEnd(flutterPage.engine).call("NativeAPI.report", mapOf("x" to "y"), false, null)
        // The page's result is handed back to the caller as if the page had finished.
        shadowOf(caller).receiveResult(started.intent, shadowOf(flutterPage).resultCode, shadowOf(flutterPage).resultIntent)
        waitUntil { result != null }
        // The reported map arrives JSON-encoded in the data extra, and with closeNative false the
        // caller stays open.
        assertEquals("{\"x\":\"y\"}", result!!.getStringExtra("data"))
        assertFalse(caller.isFinishing)
    }

    @Test
    fun testPageButtonOpensFormDemoAndClosesWithItsResult() {
        val caller = Robolectric.buildActivity(Test1Activity::class.java).setup().get()
        caller.findViewById<Button>(R.id.btn_flutter).performClick()
        waitUntil { shadowOf(caller).peekNextStartedActivityForResult() != null }
        val started = shadowOf(caller).nextStartedActivityForResult
        val flutterPage = Robolectric.buildActivity(FlutterTNActivity1::class.java, started.intent).setup().get()
        assertEquals("/formDemo?a=1", flutterPage.engine.initialRoute)
        // With closeNative true, the caller must finish itself with closeNative set in its own
        // result.
        DartEnd(flutterPage.engine).call("NativeAPI.report", mapOf("x" to "y"), true, "/home")
        shadowOf(caller).receiveResult(started.intent, shadowOf(flutterPage).resultCode, shadowOf(flutterPage).resultIntent)
        waitUntil { caller.isFinishing }
        assertTrue(shadowOf(caller).resultIntent.getBooleanExtra("closeNative", false))
    }
}
