/*
 * Builds cache path strings under the app's external files directory, or under internal files when
 * that is null.
 */
package com.velvera.base.util

import java.io.File

object CacheDirs {

    /**
     * @return /data/********/files/cache
     */
    fun getCacheDir(): String {
        val file: File =
            AppContext.getContext().getExternalFilesDir(null) ?: AppContext.getContext().filesDir ?: return ""
        return file.path + "/cache"
    }

    /**
     * @return /data/********/files/cache/sub dir
     */
    fun getCacheSubDir(folder: String): String {
        val cacheDir = getCacheDir()
        // An empty base means no directory was found; returning early avoids producing a bare
        // "/folder" path.
        if (cacheDir.isEmpty()) {
            return ""
        }
        return "$cacheDir/$folder"
    }
}
