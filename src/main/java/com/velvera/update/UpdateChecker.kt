package com.velvera.update

/**
 * 检查更新接口
 */
interface UpdateChecker {
    /**
     * Asks the server for the newest version and hands the reply to callback.
     */
    fun checkUpdate(callback: UpdateCallback)
}
