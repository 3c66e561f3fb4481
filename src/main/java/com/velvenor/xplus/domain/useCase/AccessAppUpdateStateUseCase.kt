package com.velvenor.xplus.domain.useCase

import androidx.compose.runtime.State
import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class AccessAppUpdateStateUseCase(
    private val repository: Repository
) {
    /** True once the remote config announced a newer data version, until the app reloads. */
    operator fun invoke(): State<Boolean> = repository.updateState

    fun set(isUpdated: Boolean) {
        repository.updateState.value = isUpdated
    }
}
