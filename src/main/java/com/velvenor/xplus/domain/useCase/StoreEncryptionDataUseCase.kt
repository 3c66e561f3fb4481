package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class StoreEncryptionDataUseCase(
    private val repository: Repository
) {
    /** Sends the encryption data of the stored code to the code-server URL of the remote config. */
    suspend operator fun invoke() = repository.storeEncryptionData()
}
