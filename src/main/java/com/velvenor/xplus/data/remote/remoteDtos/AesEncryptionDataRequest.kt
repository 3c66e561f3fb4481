/*
 * Request body pairing a code and MAC address with an AES key and IV.
 */
package com.velvenor.xplus.data.remote.remoteDtos

data class AesEncryptionDataRequest(
    val code: String,
    val macAddress: String,
    val aesKey: String,
    val aesIv: String
)
