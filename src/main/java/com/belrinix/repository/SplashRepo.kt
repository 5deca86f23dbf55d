/*
 * Fetches the backend's force-update flag for a version code on an IO coroutine and posts the
 * outcome to LiveData as Success or Error, so each call yields exactly one posted value.
 */
package com.belrinix.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.belrinix.Apis.Result
import com.belrinix.model.ForceUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URL

class SplashRepo {

    val forceUpdateLiveData = MutableLiveData<Result<ForceUpdate>>()

    fun checkForceUpdate(versionCode: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val body = URL("${baseUrl}force-update?version_code=$versionCode").readText()
                // A missing or non-boolean force_update key throws and lands in the Error branch.
                val forceUpdate = JSONObject(body).getBoolean("force_update")
                forceUpdateLiveData.postValue(Result.Success(ForceUpdate(forceUpdate)))
            } catch (e: Exception) {
                Log.e("ForceUpdateError", e.toString())
                forceUpdateLiveData.postValue(Result.Error(e.toString()))
            }
        }
    }

    companion object {
        var baseUrl = "http://localhost:8080/"
    }
}
