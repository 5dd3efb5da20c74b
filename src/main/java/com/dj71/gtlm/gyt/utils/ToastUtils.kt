package com.dj71.gtlm.gyt.utils

import android.widget.Toast
import com.dj71.gtlm.gyt.BaseApplication

/**
 * Toasts on the application's context, so no activity is needed; call from the main thread.
 */
object ToastUtils {
    fun showShortToast(text: String) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(text: String) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_LONG).show()
    }
}
