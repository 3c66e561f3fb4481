package com.velvenor.xplus

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.domain.useCase.AccessAppUpdateStateUseCase
import com.velvenor.xplus.domain.useCase.GetUpdateForMigrationUseCase
import com.velvenor.xplus.domain.useCase.InitRemoteConfigUseCase
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import com.velvenor.xplus.domain.useCase.StoreEncryptionDataUseCase
import com.velvenor.xplus.domain.useCase.UpdateAllAppDataUseCase
import kotlinx.coroutines.launch

class MainViewModel(
    legacyPrefHelper: LegacyPrefHelper,
    private val initRemoteConfigUseCase: InitRemoteConfigUseCase,
    loginActiveCode: LoginActiveCodeUseCase,
    private val storeEncryptionDataUseCase: StoreEncryptionDataUseCase,
    private val accessAppUpdateState: AccessAppUpdateStateUseCase,
    updateAllAppData: UpdateAllAppDataUseCase,
    private val getUpdateForMigrationUseCase: GetUpdateForMigrationUseCase
) : ViewModel() {
    val preferencesHelper = legacyPrefHelper

    /** Whether an active code is stored; the app then starts at the loading screen. */
    val userLoginState: State<Boolean> = mutableStateOf(legacyPrefHelper.activeCode != null)

    init {
        // A stored code is not sent to the login endpoint again; only the code interceptor restarts.
        legacyPrefHelper.activeCode?.let { loginActiveCode.resume(it) }
    }

    fun isUpdated(): State<Boolean> = accessAppUpdateState()

    /**
     * Applies the remote config; with a stored code it sends the encryption data, and a newer data
     * version sets the update state.
     */
    fun checkRemoteConfig() {
        viewModelScope.launch {
            try {
                initRemoteConfigUseCase()
                if (userLoginState.value) storeEncryptionDataUseCase()
                if (getUpdateForMigrationUseCase()) accessAppUpdateState.set(true)
            } catch (e: Exception) {
                Log.e("MainViewModel", "remote config not applied", e)
            }
        }
    }
}
