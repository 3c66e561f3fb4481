package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.common.utils.TaskResult
import com.velvenor.xplus.data.remote.remoteDtos.login.LoginResponse
import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class LoginActiveCodeUseCase(
    private val repository: Repository
) {
    /**
     * Sends the code to the backend; a success stores the code and uid and starts the code
     * interceptor, a refusal or an error comes back as a failure with its message.
     */
    suspend operator fun invoke(activeCode: String): TaskResult<LoginResponse> = repository.login(activeCode)

    /** For a code stored by an earlier login: only the code interceptor is started again. */
    fun resume(activeCode: String) = repository.startCodeInterception(activeCode)
}
