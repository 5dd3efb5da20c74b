package com.dj71.gtlm.gyt.lifecycle

/**
 * 等待结果的回调：isSuccess 表示成功与否，result 为带回的数据
 */
fun interface IAwait<T> {
    fun exec(isSuccess: Boolean, result: T)
}
