/*
 * Request body pairing the caller's IP with the stream errors being sent.
 */
package com.velvenor.xplus.data.remote.remoteDtos

import com.velvenor.xplus.domain.models.StreamError

data class BulkErrors(val ip: String, val errors: List<StreamError>)
