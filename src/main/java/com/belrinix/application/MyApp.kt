/*
 * Keeps the running Application in a static field set in onCreate, and turns a push data map into
 * a system notification on one shared channel; getApp throws until onCreate has run.
 */
package com.belrinix.application

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    fun handleMessage(data: Map<String, String>, messageId: String?) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT)
        )
        val notification = Notification.Builder(this, "push")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(data["title"])
            .setContentText(data["body"])
            .build()
        // A null messageId hashes to 0, so messages without an id replace each other, and equal
        // ids also replace.
        manager.notify(messageId.hashCode(), notification)
    }

    companion object {
        private lateinit var app: MyApp

        fun getApp() = app
    }
}
