/*
 * Gives a Rhino JavaScript engine a bridge object (this object, bound as "java") so scripts can
 * make synchronous HTTP calls, Base64-convert text, log, serialise to JSON and download files into
 * the JsCore cache directory. execute builds fresh bindings for each call but evaluates them on
 * one lazily created engine. getImages runs a script with "result" and "url" bound and splits its
 * text on imageConnector. Header and form arguments arrive as JSON object strings, which getMap
 * turns into string maps before they are applied to OkGo requests. Apart from ajax, the request
 * helpers catch exceptions and return null.
 */
package com.velvera.base.util

import android.util.Base64
import androidx.annotation.Keep
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.FileConvert
import com.sun.script.javascript.RhinoScriptEngine
import com.velvera.base.net.NetUtils
import java.io.File
import javax.script.SimpleBindings
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import org.mozilla.javascript.ConsString

/**
 * js核心类
 */
@Keep
@Suppress("unused")
object JsCore {
    // 图片链接分隔符
    const val imageConnector = "<IMAGE-CONNECTOR>"

    // 引擎懒加载
    private val engine by lazy {
        // Created on the first execute call and shared by every later call; only the bindings
        // differ between calls.
        RhinoScriptEngine()
    }

    // GET 请求，返回响应内容
    fun ajax(url: String): String? = OkGo.get<Unit>(url)?.execute()?.body?.string()

    // base64 解码
    fun atob(str: String) = base64Decoder(str)

    // base64 解码
    fun base64Decoder(str: String): String? {
        // The input is read as Base64 and the decoded bytes are read as UTF-8. Malformed Base64
        // makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(
            str.toByteArray(Charsets.UTF_8),
            Base64.DEFAULT
        ).toString(Charsets.UTF_8)
    }

    // base64 编码
    fun base64Encoder(str: String): String? {
        // NO_WRAP keeps the output on one line, for example "hi" becomes "aGk=".
        return Base64.encode(
            str.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        ).toString(Charsets.UTF_8)
    }

    // base64 编码
    fun btoa(str: String) = base64Encoder(str)

    /**
     * Returns the path of the saved file, or null if the path check fails or anything throws.
     */
    fun download(
        urlStr: String?,
        subDirPath: String?,
        customFileName: String?,
        headerMapJsonStr: String?
    ): String? {
        return try {
            val request = OkGo.get<File>(urlStr)
            val headerMap = getMap(headerMapJsonStr)
            headerMap?.forEach {
                request.headers(it.key, it.value)
            }
            // 请求响应
            val response = request.execute()
            // 文件名称
            var fileName = customFileName
            // The file name is chosen in this order: customFileName, then the quoted filename in
            // Content-Disposition, then getFileName(urlStr), then the hash code of the URL. A
            // header without filename="…" yields "" here, so the next step runs.
            if (fileName.isNullOrEmpty()) {
                response.header("Content-Disposition")?.let {
                    fileName = it.substringAfter("filename=\"", "").substringBefore("\"")
                }
            }
            if (fileName.isNullOrEmpty()) {
                fileName = getFileName(urlStr)
                if (fileName == null) {
                    // A null URL gives the name "0".
                    fileName = (urlStr?.hashCode() ?: 0).toString()
                }
            }
            val baseDir = File("${CacheDirs.getCacheSubDir("JsCore")}")
            val targetDir = File(baseDir, "$subDirPath")
            // After canonicalisation, both the subdirectory and the target file must stay under
            // the JsCore cache directory, so values such as "../x" are refused. The unread
            // response is closed before returning.
            if (!isInside(baseDir, targetDir) || !isInside(targetDir, File(targetDir, fileName ?: ""))) {
                response.close()
                return null
            }
            val file = FileConvert(CacheDirs.getCacheSubDir("JsCore/${subDirPath}"), fileName)
                .convertResponse(response)
            file.path
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The separator suffix stops a sibling like "/c/JsCore2" from counting as inside "/c/JsCore".
     */
    private fun isInside(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }

    fun execute(jsStr: String?, vararg variable: Pair<String, String?>): String? {
        if (jsStr.isNullOrEmpty()) {
            return null
        }
        var result: String? = null
        // The caller's pairs are added last, so a pair named "java" or "imageConnector" replaces
        // the built-in value.
        val bindings = SimpleBindings().apply {
            put("imageConnector", imageConnector)
            put("java", JsCore)
            variable.forEach { variable ->
                put(
                    variable.first,
                    variable.second
                )
            }
        }
        try {
            val res = engine.eval(jsStr, bindings)
            // Only String, Rhino ConsString and Boolean results are converted. Numbers, objects
            // and undefined give null.
            result = when {
                res is String -> res
                res is ConsString -> res.toString()
                res is Boolean -> res.toString()
                else -> null
            }
        } catch (e: Exception) {
            // Script errors are printed and end in a null result.
            e.printStackTrace()
        }
        return result
    }

    /**
     * The returned Response is still open. The caller reads and closes its body.
     */
    fun get(urlStr: String?): Response? {
        return try{
            return OkGo.get<Unit>(urlStr).execute()
        } catch (e: Exception) {
            null
        }
    }

    fun getApp() = Utils.getApp()

    /**
     * For example, a script returning "a.jpg<IMAGE-CONNECTOR>b.jpg" gives [a.jpg, b.jpg]. An empty
     * script, an empty result or a non-text script value gives null.
     */
    fun getImages(script: String?, result: String?, url: String? = ""): List<String>? {
        if (script.isNullOrEmpty() || result.isNullOrEmpty()) {
            return null
        }
        return execute(script, "result" to result, "url" to url)?.split(imageConnector)
    }

    /**
     * Null or non-object JSON ends in null. Values go through optString, so {"a":1} becomes
     * {"a":"1"}.
     */
    fun getMap(json: String?): Map<String, String>? {
        try {
            val map = mutableMapOf<String, String>()
            val jsonObject = JSONObject(json)
            jsonObject.keys().forEach { map.put(it, jsonObject.optString(it)) }
            return map
        } catch (e: Throwable) {
            return null
        }
    }

    fun log(msg: String?) {
        msg?.let { logMessage(it, "JsCore") }
    }

    fun post(urlStr: String?): Response? {
        return try {
            OkGo.post<Unit>(urlStr)?.execute()
        } catch (e: Exception) {
            null
        }
    }

    fun postForm(urlStr: String?, form: String?, headerMapJsonStr: String?): Response? {
        return try{
            val request = OkGo.post<Unit>(urlStr)
            // The form JSON is sent as form parameters. Invalid form JSON simply sends no
            // parameters.
            getMap(form)?.let { request.params(it) }
            val headerMap = getMap(headerMapJsonStr)
            headerMap?.forEach {
                request.headers(it.key, it.value)
            }
            request.execute()
        } catch (e: Exception) {
            null
        }
    }

    fun toJson(any: Any?): String? = NetUtils.getGson().toJson(any)

    /**
     * @param headerMapJsonStr 头部
     * @return 响应，失败返回 null
     */
    fun get(url: String?, headerMapJsonStr: String?): Response? {
        return try {
            val request = OkGo.get<Unit>(url)
            val headerMap = getMap(headerMapJsonStr)
            headerMap?.forEach {
                request.headers(it.key, it.value)
            }
            return request.execute()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @param headerMapJsonStr 头部
     * @return 响应，失败返回 null
     */
    fun post(url: String?, headerMapJsonStr: String?): Response? {
        return try {
            val request = OkGo.post<Unit>(url)
            val headerMap = getMap(headerMapJsonStr)
            headerMap?.forEach {
                request.headers(it.key, it.value)
            }
            return request.execute()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @param headerMapJsonStr 头部
     * @return 响应，失败返回 null
     */
    fun post(url: String?, data: String?, contentType: String?, headerMapJsonStr: String?): Response? {
        return try{
            val request = OkGo.post<Unit>(url)
            data?.let {
                // A null or unparsable contentType passes a null media type. A null data value
                // sends no string body.
                request.upString(data, contentType?.let { contentType.toMediaTypeOrNull() })
            }
            val headerMap = getMap(headerMapJsonStr)
            headerMap?.forEach {
                request.headers(it.key, it.value)
            }
            request.execute()
        } catch (e: Exception) {
            null
        }
    }
}
