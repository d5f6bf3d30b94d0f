package com.milavel.north.ui

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.OO0ud4ud6ud6ud3oud4o0ud4ud5ud4ud2ud2oud2ud5oud3ud6O
import com.north.xstt.R
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.core.FlutterBridge
import com.velvera.base.util.DEVICE_ID
import com.velvera.base.vm.DefaultViewModel
import io.flutter.plugin.common.MethodChannel

class DebugActivity : BaseTitleBarActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val tvInfo = findViewById<TextView>(R.id.tvInfo)
        tvInfo.text = DEVICE_ID
        // Channel method "105" is answered asynchronously; tvInfo2 stays empty until success runs,
        // and stays empty on error or notImplemented.
        FlutterBridge.getInstance().invokeMethod("105",null,object : MethodChannel.Result{
            override fun notImplemented() {

            }

            override fun error(error: String?, errorCode: String?, errorDetails: Any?) {

            }

            override fun success(result: Any?) {
                val tvInfo2 = findViewById<TextView>(R.id.tvInfo2)
                // A non-string result leaves tvInfo2 with null text; only a String is passed
                // through the transform before display.
                tvInfo2.text = (result as? String)?.let { OO0ud4ud6ud6ud3oud4o0ud4ud5ud4ud2ud2oud2ud5oud3ud6O.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(it) }
            }

        })
    }
}
