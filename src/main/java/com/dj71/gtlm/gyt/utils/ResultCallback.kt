/*
 * Declares a single callback that reports a true-or-false outcome.
 */
package com.dj71.gtlm.gyt.utils

interface ResultCallback {
   fun onResult(result: Boolean)
}
