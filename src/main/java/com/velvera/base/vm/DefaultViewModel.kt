package com.velvera.base.vm

import com.velvera.base.model.DefaultModel

/**
 * View model of the screens that need only the loading state and no model of their own.
 */
class DefaultViewModel : BaseViewModel<DefaultModel>()
