/*
 * An ARouter page at "/app/flutterTN1" that opens Flutter at the route given in the "initialRoute"
 * extra.
 */
package com.dj71.gtlm.gyt.page

import com.alibaba.android.arouter.facade.annotation.Route
import com.dj71.gtlm.gyt.base.BaseFlutterActivity

@Route(path = "/app/flutterTN1")
class FlutterTNActivity1 : BaseFlutterActivity() {
    override fun getInitialRoute(): String? {
        // Returns null when the extra is absent.
        return intent.getStringExtra("initialRoute")
    }
    override val isMainEngine: Boolean = false
}
