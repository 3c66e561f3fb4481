package com.velvenor.xplus.data.remote.remoteDtos

/**
 * A backend answer whose body was {"data": "<encrypted JSON>"}; [data] holds the JSON once
 * EncryptedResponseAdapter has decrypted it.
 */
data class EncryptedResponse(val data: String)
