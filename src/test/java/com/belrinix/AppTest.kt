/*
 * Robolectric tests that drive the app's startup, messaging service, preference helper and splash
 * force-update check, the last against a real local HTTP server. Work that finishes on other
 * threads or via the main looper is awaited with idleUntil before asserting.
 */
package com.belrinix

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import backend.ForceUpdateServer
import com.belrinix.Apis.Result
import com.belrinix.application.MyApp
import com.belrinix.model.ForceUpdate
import com.belrinix.repository.SplashRepo
import com.belrinix.services.MoEFireBaseMessagingService
import com.belrinix.utils.SpHelper
import com.belrinix.viewModel.SplashViewModel
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.setupService(MoEFireBaseMessagingService::class.java)

    /**
     * Polls up to 100 times: idles the main looper so posted values and handlers run, returns once
     * done() holds, else sleeps 50 ms; after about 5 seconds it gives up and the caller's
     * assertion decides.
     */
    private fun idleUntil(done: () -> Boolean) = repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }

    @Test
    fun startsMyAppWithTheMessagingService() {
        // Robolectric creates the manifest's application class, so onCreate has already set the
        // static field.
        assertSame(app, MyApp.getApp())
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single() fails unless exactly one service answers the Firebase messaging action.
        val info = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        assertEquals(MoEFireBaseMessagingService::class.java.name, info.name)
    }

    @Test
    fun pushIsShownOrHandedToMoEngage() {
        val moEngage = RemoteMessage.Builder("app").addData("push_from", "moengage").build()
        val plain = mapOf("title" to "Sale", "body" to "Today")
        service.onMessageReceived(RemoteMessage.Builder("app").setData(plain).build())
        // Only the plain message should become a notification; the push_from=moengage one should
        // reach MoEFireBaseHelper.payloads instead.
        service.onMessageReceived(moEngage)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val extras = manager.allNotifications.single().extras
        assertEquals("Sale", extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Today", extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf(moEngage.data), MoEFireBaseHelper.payloads)
    }

    @Test
    fun newTokenIsSavedAndHandedToMoEngage() {
        service.onNewToken("abc")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("abc", app.getSharedPreferences("MyPrefs", 0).getString("fcm_token", null))
        assertEquals("abc", MoEFireBaseHelper.pushToken)
        assertEquals(0, MoEFireBaseMessagingService.isTokenGenerated.value)
    }

    @Test
    fun firstLaunchIsTrueOnce() = runBlocking {
        // Only the first call on fresh preferences reports a first launch.
        assertTrue(SpHelper.checkFirstLaunch(app))
        assertFalse(SpHelper.checkFirstLaunch(app))
    }

    @Test
    fun settingReadsBackAndMissingKeyReadsNull() = runBlocking {
        SpHelper.setSp(app, "city", "Pune")
        assertEquals("Pune", SpHelper.getSp(app, "city"))
        assertNull(SpHelper.getSp(app, "pin_code"))
    }

    @Test
    fun resetRemovesPinCodeAndCityOnly() = runBlocking {
        for (key in listOf("pin_code", "city", "language")) SpHelper.setSp(app, key, "1")
        SpHelper.resetSp(app)
        val prefs = app.getSharedPreferences("Global", 0)
        // Polled so a removal that completes after resetSp returns still passes.
        idleUntil { !prefs.contains("city") }
        // Only language may remain, so pin_code and city were removed and nothing else.
        assertEquals(setOf("language"), prefs.all.keys)
    }

    private fun checkForceUpdate(): Result<ForceUpdate>? {
        val viewModel = SplashViewModel()
        viewModel.checkForceUpdate(4)
        idleUntil { viewModel.isForceUpdate().value != null }
        return viewModel.isForceUpdate().value
    }

    @Test
    fun forceUpdateComesFromTheBackendOrIsAnError() {
        val server = ForceUpdateServer(minVersion = 5)
        SplashRepo.baseUrl = "http://127.0.0.1:${server.port}/"
        // Version 4 is below minVersion 5, so the server answers force_update true.
        assertEquals(Result.Success(ForceUpdate(true)), checkForceUpdate())
        server.stop()
        // With the server stopped the request fails, which must surface as Error.
        assertTrue(checkForceUpdate() is Result.Error)
    }
}
