// Stand-in for MoEngage's Firebase SDK (no registry serves it): keeps what it is given.
package com.moengage.firebase

import android.content.Context

object MoEFireBaseHelper {
    val payloads = mutableListOf<Map<String, String>>()
    var pushToken: String? = null

    fun getInstance() = this

    /**
     * Only stores the payload; MoEngage's helper processes it.
     */
    fun passPushPayload(context: Context, payload: Map<String, String>) {
        payloads.add(payload)
    }

    fun passPushToken(context: Context, token: String) {
        pushToken = token
    }
}
