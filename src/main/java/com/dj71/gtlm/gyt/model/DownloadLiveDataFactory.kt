/*
 * A function object that returns a new, empty MutableLiveData for download progress on each call.
 */
package com.dj71.gtlm.gyt.model

import androidx.lifecycle.MutableLiveData
import com.dj71.gtlm.gyt.bean.ProgressLiveResult
import java.io.File

internal object DownloadLiveDataFactory
    : () -> MutableLiveData<ProgressLiveResult<File>> {

    override fun invoke(): MutableLiveData<ProgressLiveResult<File>> {
        return MutableLiveData<ProgressLiveResult<File>>()
    }

}
