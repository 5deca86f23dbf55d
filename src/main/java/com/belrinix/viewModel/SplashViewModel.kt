/*
 * Serves the splash screen's force-update check by delegating to its own SplashRepo, which takes
 * the app's version code and publishes the result in its LiveData.
 */
package com.belrinix.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrinix.Apis.Result
import com.belrinix.model.ForceUpdate
import com.belrinix.repository.SplashRepo

class SplashViewModel : ViewModel(){

    private val repo = SplashRepo()

    private var isForceUpdate = MutableLiveData<Result<ForceUpdate>>()

    fun setForceUpdate(isForceUpdate: MutableLiveData<Result<ForceUpdate>>) {
        this.isForceUpdate = isForceUpdate
    }

    /**
     * Returns the repository's LiveData, not the isForceUpdate field that setForceUpdate replaces.
     */
    fun isForceUpdate() = repo.forceUpdateLiveData

    fun checkForceUpdate(versionCode: Int) = repo.checkForceUpdate(versionCode)

}
