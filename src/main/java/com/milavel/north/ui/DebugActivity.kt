/*
 * Shows the stored device id in tvInfo, then calls method "105" through FlutterBridge with no
 * arguments. On success, it shows the returned string in tvInfo2, pretty-printed with
 * JsonUtils.formatJson.
 */
package com.milavel.north.ui

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.JsonUtils
import com.north.xstt.R
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.core.FlutterBridge
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.vm.DefaultViewModel
import io.flutter.plugin.common.MethodChannel

class DebugActivity : BaseTitleBarActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val tvInfo = findViewById<TextView>(R.id.tvInfo)
        tvInfo.text = ConfigPrefs.getDeviceId()
        // Error and notImplemented replies are ignored, so tvInfo2 keeps whatever text the layout
        // gave it in those cases.
        FlutterBridge.getInstance().invokeMethod("105",null,object : MethodChannel.Result{
            override fun notImplemented() {

            }

            override fun error(error: String?, errorCode: String?, errorDetails: Any?) {

            }

            override fun success(result: Any?) {
                val tvInfo2 = findViewById<TextView>(R.id.tvInfo2)
                // A null or non-string result makes the safe cast yield null, which leaves tvInfo2
                // empty.
                tvInfo2.text = (result as? String)?.let { JsonUtils.formatJson(it) }
            }

        })
    }
}
