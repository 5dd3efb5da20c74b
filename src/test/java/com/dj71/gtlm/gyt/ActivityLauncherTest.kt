/*
 * Tests how ActivityLauncher numbers its requests, routes activity results and permission answers,
 * and ties its state to activity lifecycles. Results and answers are fed in through the
 * ActivityLifecycleManager singleton, so each test shows which pairs of activity and request code
 * reach a callback and which are dropped. host makes the requests, and other is a second live
 * activity whose results must be ignored. Destroying host through its controller checks that
 * watchers, stack entries and bus registration all end with the activity.
 */
package com.dj71.gtlm.gyt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.dj71.gtlm.gyt.base.BaseActivity
import com.dj71.gtlm.gyt.comm.ActivityLauncher
import com.dj71.gtlm.gyt.comm.ActivityStack
import com.dj71.gtlm.gyt.lifecycle.ActivityLifecycleManager
import com.dj71.gtlm.gyt.page.Test1Activity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ActivityLauncherTest : AppTest() {
    /**
     * JUnit builds a new instance for each test, so host, other and controller are fresh
     * activities every time.
     */
    private val controller = Robolectric.buildActivity(Test1Activity::class.java).setup()
    private val host: Activity = controller.get()
    private val other: Activity = Robolectric.buildActivity(Test1Activity::class.java).setup().get()
    private val manager = ActivityLifecycleManager.instance!!

    @Test
    fun requestCodesCountUpFrom10001() {
        // Each read of nextRequestCode gives the next number up, starting at 10001.
        assertEquals(10001, ActivityLauncher.nextRequestCode)
        assertEquals(10002, ActivityLauncher.nextRequestCode)
    }

    @Test
    fun aNavigateResultReachesOnlyItsWatcherOnce() {
        val results = mutableListOf<Pair<Boolean, Intent?>>()
        ActivityLauncher.navigate(host, ARouter.getInstance().build("/app/test1")) { ok, data -> results.add(ok to data) }
        // The code is read back from the started activity, so the test does not depend on where
        // the counter stands.
        val code = shadowOf(host).nextStartedActivityForResult.requestCode
        val data = Intent().putExtra("k", "v")
        // A wrong code on the right activity and the right code on another activity must both be
        // ignored.
        manager.onActivityResult(host, code + 1, Activity.RESULT_OK, data)
        manager.onActivityResult(other, code, Activity.RESULT_OK, data)
        assertTrue(results.isEmpty())
        manager.onActivityResult(host, code, Activity.RESULT_OK, data)
        // The same result is delivered twice, yet only one entry is expected, so a watcher fires
        // once per request.
        manager.onActivityResult(host, code, Activity.RESULT_OK, data)
        assertEquals(listOf(true to data), results)
    }

    @Test
    fun loadAwaitReportsACancelAsFailure() {
        val results = mutableListOf<Pair<Boolean, Intent?>>()
        ActivityLauncher.loadAwait(host, Intent(host, Test1Activity::class.java)) { ok, data -> results.add(ok to data) }
        // A cancel with no data must reach the callback as (false, null).
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(false to null), results)
    }

    @Test
    fun permissionsAlreadyGrantedAreNotAsked() {
        // CAMERA is already granted, so the callback must run before requestPermissions returns,
        // with true, and no dialog must be opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        var answer: Map<String, Boolean>? = null
        ActivityLauncher.requestPermissions(host, arrayOf(Manifest.permission.CAMERA)) { ok, result -> if (ok) answer = result }
        assertEquals(mapOf(Manifest.permission.CAMERA to true), answer)
        assertNull(shadowOf(host).lastRequestedPermission)
    }

    @Test
    fun permissionAnswersReachTheirWatcherUntilItsActivityIsDestroyed() {
        val answers = mutableListOf<Pair<Boolean, Map<String, Boolean>?>>()
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        ActivityLauncher.requestPermissions(host, permissions) { ok, result -> answers.add(ok to result?.toMap()) }
        // The first request is kept so that its code can be replayed after the activity is
        // destroyed.
        val request = shadowOf(host).lastRequestedPermission
        val code = request.requestCode
        // a second request while the dialog is open is cancelled by the system, with empty arrays
        ActivityLauncher.requestPermissions(host, permissions) { ok, result -> answers.add(ok to result?.toMap()) }
        // The overlapping second request is answered at once as failed, with every permission
        // mapped to false.
        assertEquals(listOf(false to mapOf(permissions[0] to false, permissions[1] to false)), answers)
        val grants = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        // An answer with the right code but on other must not reach host's watcher.
        manager.onRequestPermissionsResult(other, code, permissions, grants)
        // One denial makes ok false, while the map keeps each permission's own result.
        answerPermissionDialog(host, *grants, request = request)
        assertEquals(false to mapOf(permissions[0] to true, permissions[1] to false), answers[1])
        controller.pause().stop().destroy()
        // The same answer after destruction must add nothing, so answers stays at 2.
        manager.onRequestPermissionsResult(host, code, permissions, grants)
        assertEquals(2, answers.size)
    }

    @Test
    fun theStackHoldsTheLiveActivities() {
        // The private list is read by reflection, and the same reference is checked again after
        // the destroy.
        val stack = ActivityStack::class.java.getDeclaredField("mActivityStack").apply { isAccessible = true }
            .get(ActivityStack.instance) as List<*>
        assertTrue(stack.contains(host))
        controller.pause().stop().destroy()
        assertFalse(stack.contains(host))
        // other was never destroyed, so it must still be on the stack.
        assertTrue(stack.contains(other))
    }

    /**
     * A minimal BaseActivity that opts into the bus through useEventBus and records each String
     * event it receives.
     */
    class BusActivity : BaseActivity() {
        val events = mutableListOf<String>()
        override fun setLayoutID() = R.layout.activity_test1
        override fun initView(bundle: Bundle?) {}
        override fun useEventBus() = true
        @Subscribe fun onEvent(event: String) { events.add(event) }
    }

    @Test
    fun aPageOnTheBusLeavesItWhenDestroyed() {
        val page = Robolectric.buildActivity(BusActivity::class.java).setup()
        EventBus.getDefault().post("open")
        page.pause().stop().destroy()
        // This event is posted after destruction and must not be recorded.
        EventBus.getDefault().post("gone")
        assertEquals(listOf("open"), page.get().events)
        assertFalse(EventBus.getDefault().isRegistered(page.get()))
    }
}
