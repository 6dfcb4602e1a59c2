/*
 * Base for OkHttp callbacks, holding a HttpUtils state, a delivery handler and a main-thread flag.
 */
package demo.okhttp.callback

import android.os.Handler
import demo.okhttp.HttpUtils
import okhttp3.Callback

abstract class BaseCallback : Callback {
    internal lateinit var state: HttpUtils.STATE
    internal lateinit var mDelivery: Handler
    @JvmField
    var mainThread = false


}
