package com.dj71.gtlm.gyt.qrcode

import android.app.Activity
import android.net.Uri

import com.dj71.gtlm.gyt.base.BaseViewModel

class ScanResultModel : BaseViewModel() {

    suspend fun isMiniProgramLink(activity: Activity,scanResult: String):Boolean {
        val scheme="dangjian://"
        if (scanResult.startsWith(scheme)) {

            val host = Uri.parse(scanResult).host
            //link==dangjian://mp
            if ("mp"==host) {
                return true
            }

            return  false

        }

        return  false
    }

}
