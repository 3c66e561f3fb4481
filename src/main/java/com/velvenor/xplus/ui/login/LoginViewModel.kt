/*
 * Holds the login screen's state: the stored activation code used to prefill the field, a loading
 * flag, and the last login result as a StateFlow that starts Idle. login runs the use case on
 * viewModelScope and publishes Loading first, so observers always see Loading before the use
 * case's result replaces it.
 */
package com.velvenor.xplus.ui.login

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvenor.xplus.common.utils.TaskResult
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.data.remote.remoteDtos.login.LoginResponse
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LoginViewModel(
    private val loginActiveCodeUseCase: LoginActiveCodeUseCase,
    legacyPrefHelper: LegacyPrefHelper
) : ViewModel() {
    private val _taskResult = MutableStateFlow<TaskResult<LoginResponse>>(TaskResult.Idle)
    val taskResult: StateFlow<TaskResult<LoginResponse>> = _taskResult
    /**
     * A missing stored code becomes an empty string, so the field always starts with a value.
     */
    val updatedActiveCode = mutableStateOf(legacyPrefHelper.activeCode ?: "")
    val isLoading = mutableStateOf(false)

    fun login(activeCode: String) {
        viewModelScope.launch {
            isLoading.value = true
            _taskResult.value = TaskResult.Loading
            // This suspends until the use case returns, and isLoading clears only after the result
            // is published.
            _taskResult.value = loginActiveCodeUseCase(activeCode)
            isLoading.value = false
        }
    }
}
