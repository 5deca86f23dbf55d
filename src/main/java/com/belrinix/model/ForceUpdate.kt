/*
 * Carries the backend's force_update flag parsed by SplashRepo.
 */
package com.belrinix.model

data class ForceUpdate(val forceUpdate: Boolean)
