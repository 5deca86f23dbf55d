// Stand-in for MoEngage's logger (no registry serves it): writes to android.util.Log.
package com.moengage.core.internal.logger

import android.util.Log

object Logger {
    fun print(message: () -> String) = Log.i("MoEngage", message())

    fun print(level: Int, throwable: Throwable?, message: () -> String) =
        Log.e("MoEngage", message(), throwable)
}
