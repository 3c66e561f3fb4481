package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class GetUpdateForMigrationUseCase(
    private val repository: Repository
) {
    /** Whether the remote config gave a data version newer than the loaded data. */
    operator fun invoke(): Boolean = repository.isDataOutdated()
}
