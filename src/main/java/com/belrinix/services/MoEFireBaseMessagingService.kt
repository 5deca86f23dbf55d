/*
 * Handles Firebase Cloud Messaging callbacks. Incoming messages go to the MoEngage SDK when its
 * helper recognises the payload, and otherwise to the app's own handleMessage. New tokens are
 * passed to MoEngage, saved as "fcm_token" in "MyPrefs", and reported through the shared
 * isTokenGenerated LiveData. Exceptions in either callback are logged and not rethrown.
 */
package com.belrinix.services

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.moengage.core.internal.logger.Logger
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.pushbase.MoEPushHelper
import com.belrinix.application.MyApp

class MoEFireBaseMessagingService : FirebaseMessagingService() {
    private val tag = "MoEFireBaseMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val data = remoteMessage.data
            Log.i("FCM", "onMessageReceived: " + remoteMessage.messageId)
            if (MoEPushHelper.getInstance().isFromMoEngagePlatform(data)) {
                Logger.print {
                    tag + " onMessageReceived() : Will try to show push"
                }
                //Pass the message payload to MoEngage SDK
                MoEFireBaseHelper.getInstance().passPushPayload(applicationContext, data)
            } else {
                Logger.print {
                    tag + " onMessageReceived() : Not a MoEngage Payload."
                }
                Logger.print {
                    data.toString()
                }
                // The raw data map and messageId reach the app unchanged, and messageId can be
                // null.
                MyApp.getApp().handleMessage(data, remoteMessage.messageId)
            }
        } catch (e: Exception) {
            Logger.print(1, e) {
                "$tag onMessageReceived() : "
            }
        }
    }

    override fun onNewToken(token: String) {
        try {
            Log.i("Token", "onNewToken: $token")
            MoEFireBaseHelper.getInstance().passPushToken(this.applicationContext, token)
            val preferences = applicationContext.getSharedPreferences("MyPrefs", MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString("fcm_token", token)
            // apply writes asynchronously, so observers of the update below may see it before the
            // token reaches disk.
            editor.apply()
            isTokenGenerated.postValue(0)
        } catch (e: Exception) {
            Logger.print(1, e) {
                "$tag onNewToken() : "
            }
            isTokenGenerated.postValue(1)
        }
    }

    companion object {
        /**
         * Holds -1 until the first token callback, then 0 after the token is stored, or 1 if any
         * step in onNewToken threw.
         */
        val isTokenGenerated: MutableLiveData<Int> = MutableLiveData<Int>(-1)
    }
}
