/*
 * Response body carrying the caller's IP address as text.
 */
package com.velvenor.xplus.data.remote.remoteDtos

data class UserIpResponse(val ip: String)
