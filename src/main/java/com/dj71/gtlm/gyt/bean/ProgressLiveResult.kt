/*
 * Carries one task update: finished and success flags, progress, error text and payload.
 */
package com.dj71.gtlm.gyt.bean

data class ProgressLiveResult<T>(
    val isFinish: Boolean = false,
    val isSuc: Boolean = true,
    val progress: Int = 0,
    val errorMessage: String? = "",
    val data: T? = null,
    )
