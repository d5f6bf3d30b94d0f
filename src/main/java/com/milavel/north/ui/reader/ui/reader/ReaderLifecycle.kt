package com.milavel.north.ui.reader.ui.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ReaderLifecycle(provider: LifecycleOwner) : LifecycleRegistry(provider) {
    /**
     * When true, CREATED is reported as it is; when false, an owner that is only CREATED counts as
     * started.
     */
    var reportCreated: Boolean = false

    // Unless the flag is set, a CREATED state is reported as STARTED.
    override fun getCurrentState(): Lifecycle.State = super.getCurrentState().let {
        if (reportCreated || it != Lifecycle.State.CREATED) it else
            Lifecycle.State.STARTED
    }
}
