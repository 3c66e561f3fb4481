/*
 * Invoking this use case suspends while the repository updates local settings.
 */
package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

/**
 * Koin creates a new instance for each injection.
 */
@Factory
class UpdateSettingsUseCase(
    private val repository: Repository
) {
    suspend operator fun invoke(){
        repository.updateLocalSettings()
    }
}
