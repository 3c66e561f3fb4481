package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class UpdateAllAppDataUseCase(
    private val repository: Repository
) {
    /** Settings, live categories and channels, then favourites. */
    suspend operator fun invoke() = repository.updateAllData()
}
