/*
 * Contract for a flow of network availability with two states.
 */
package com.velvenor.xplus.common.utils

import kotlinx.coroutines.flow.Flow

interface ConnectivityObserver {
    fun observer(): Flow<Status>

    enum class Status { Available, Unavailable }
}
