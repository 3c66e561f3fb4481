/*
 * States of an async task: not started, running, succeeded with data, or failed with an optional
 * message.
 */
package com.velvenor.xplus.common.utils

sealed class TaskResult<out T> {
    data object Idle : TaskResult<Nothing>()
    data object Loading : TaskResult<Nothing>()
    data class Success<T>(val data: T) : TaskResult<T>()
    data class Failure(val message: String?) : TaskResult<Nothing>()
}
