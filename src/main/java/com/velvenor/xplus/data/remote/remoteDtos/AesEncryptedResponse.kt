/*
 * Response body with an optional success flag and an optional message.
 */
package com.velvenor.xplus.data.remote.remoteDtos

data class AesEncryptedResponse(val success: Boolean?, val message: String?)
