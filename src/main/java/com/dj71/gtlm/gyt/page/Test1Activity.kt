/*
 * A test screen whose button opens the Flutter route "/formDemo" through NativePlugin, passing a
 * one-entry argument map.
 */
package com.dj71.gtlm.gyt.page

import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.dj71.gtlm.gyt.R
import com.dj71.gtlm.gyt.base.BaseActivity
import com.dj71.gtlm.gyt.bridge.NativePlugin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/app/test1")
class Test1Activity : BaseActivity(){

    override fun setLayoutID(): Int{
        return R.layout.activity_test1
    }

    override fun initView(savedInstanceState: Bundle?){

        findViewById<Button>(R.id.btn_flutter).setOnClickListener{
            // The job is tied to lifecycleScope, so it is cancelled when the activity is
            // destroyed. It runs on the Default dispatcher, so launchRoute is called off the main
            // thread.
            lifecycleScope.launch(Dispatchers.Default) {
                val map = mapOf<String, Any?>(
                    "a" to "1"
                )
                NativePlugin.launchRoute(this@Test1Activity, "/formDemo", map)
            }
        }

    }

}
