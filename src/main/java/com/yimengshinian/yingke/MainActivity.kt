/*
 * Activity whose onCreate installs a MainChannelHandler (code 0, this activity) on its public
 * channel, which tests invoke directly.
 */
package com.yimengshinian.yingke

import android.app.Activity
import android.os.Bundle
import app.bridge.MainChannelHandler
import n3.MethodChannel

class MainActivity : Activity() {
    @JvmField val channel = MethodChannel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel.setMethodCallHandler(MainChannelHandler(0, this))
    }
}
