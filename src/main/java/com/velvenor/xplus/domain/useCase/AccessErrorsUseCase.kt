/*
 * Hands a stream error to the repository's queue, from which UploadWorker's upload sends it.
 */
package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.models.StreamError
import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class AccessErrorsUseCase(
    private val repository: Repository
) {
    /** Queues the error; UploadWorker sends it. */
    operator fun invoke(streamError: StreamError) {
        repository.queueError(streamError)
    }
}
