/*
 * Fetches the remote config and applies it through the repository; failures reach the caller.
 */
package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class InitRemoteConfigUseCase(
    private val repository: Repository
) {
    suspend operator fun invoke() = repository.fetchRemoteConfig()
}
