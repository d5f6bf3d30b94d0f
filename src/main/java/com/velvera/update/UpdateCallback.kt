/*
 * Receives the result of an update check; the response may be null.
 */
package com.velvera.update

import com.velvera.base.net.Response

interface UpdateCallback {
    fun onResponse(response: Response<UpdateInfo>?)
}
