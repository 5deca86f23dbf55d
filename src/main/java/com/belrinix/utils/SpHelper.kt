/*
 * Keeps string settings and a first-launch flag in the private "Global" preferences file, catching
 * exceptions so callers get a default value instead of a crash. checkFirstLaunch reads the flag
 * and then clears it, so it normally returns true just once. setSp reads the current value through
 * getSp and writes only when the new value differs. resetSp deletes two keys on an IO coroutine
 * and returns before the deletion finishes.
 */
package com.belrinix.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SpHelper {

    suspend fun checkFirstLaunch(context: Context): Boolean {
        return try {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("Global", Context.MODE_PRIVATE)
            // A missing key defaults to true; the flag is then stored as false, so the next call
            // returns false.
            sharedPreferences.getBoolean("is_first_launch", true).also { firstLaunch ->
                if (firstLaunch) {
                    sharedPreferences.edit().putBoolean("is_first_launch", false).apply()
                }
                Log.d("FirstLaunch","--> $firstLaunch")
            }
        } catch (e: Exception) {
            // Any failure is reported as a first launch.
            true
        }

    }

    suspend fun setSp(context: Context, key: String, value: String) {
        try {
            val result = getSp(context, key)
            // A missing key reads as null, which never equals the non-null value, so it is always
            // written.
            if (result != value) {
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("Global", Context.MODE_PRIVATE)
                sharedPreferences.edit().putString(key, value).apply()
                Log.d("SharedPreference", "--> Saved($value)")
            }
        } catch (e: Exception) {
            Log.d("SharedPreferenceError", "Set --> $e")
        }
    }

    suspend fun getSp(context: Context, key: String): String? {
        return try {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences("Global", Context.MODE_PRIVATE)
            // An absent key gives null; a non-string value under the key throws, and the catch
            // below also turns that into null.
            sharedPreferences.getString(key, null).also {
                Log.d("SharedPreference", "$key --> $it")
            }
        } catch (e: Exception) {
            Log.d("SharedPreferenceError", "Get --> $e")
            null
        }
    }

    fun resetSp(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("Global", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.remove("pin_code")
                editor.remove("city")
                editor.apply()
            } catch (e: Exception) {
                Log.e("ResetSpError", e.message.toString())
            }
        }
    }

}
