// Stand-in for MoEngage's push SDK (no registry serves it).
package com.moengage.pushbase

object MoEPushHelper {
    fun getInstance() = this

    fun isFromMoEngagePlatform(payload: Map<String, String>) = payload["push_from"] == "moengage"
}
