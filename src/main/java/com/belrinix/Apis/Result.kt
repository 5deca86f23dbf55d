/*
 * Sealed outcome: Success wraps the data, Error wraps a message.
 */
package com.belrinix.Apis

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String) : Result<Nothing>()
}
