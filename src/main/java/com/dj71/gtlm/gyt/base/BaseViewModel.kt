/*
 * Empty shared ViewModel base that adds nothing to ViewModel.
 */
package com.dj71.gtlm.gyt.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
