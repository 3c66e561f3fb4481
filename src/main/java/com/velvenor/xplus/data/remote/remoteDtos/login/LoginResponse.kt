/*
 * Login answer; uid and expiry default to null when omitted.
 */
package com.velvenor.xplus.data.remote.remoteDtos.login

data class LoginResponse(
    val success: Boolean?,
    val message: String?,
    val uid: String? = null,
    val expiry: String? = null
)
