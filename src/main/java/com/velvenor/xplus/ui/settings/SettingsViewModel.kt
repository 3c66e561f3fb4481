package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.domain.repo.Repository
import com.velvenor.xplus.domain.useCase.UpdateSettingsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val helper: LegacyPrefHelper,
    private val updateSettingsUseCase: UpdateSettingsUseCase,
    private val repository: Repository
) : ViewModel() {
    private val liteMode = MutableStateFlow(helper.liteMode)
    val isLiteModeActive: StateFlow<Boolean> = liteMode
    private val columnType = MutableStateFlow(helper.columnType)
    val columnTypeFlow: StateFlow<Boolean> = columnType
    val autoSync = mutableStateOf(helper.autoSync == true)

    /** Lite mode hides the channel images. */
    fun changeImageActiveState() {
        helper.liteMode = !helper.liteMode
        liteMode.value = helper.liteMode
    }

    fun changeColumnType() {
        helper.columnType = !helper.columnType
        columnType.value = helper.columnType
    }

    /** Turned on, automatic sync refreshes the settings from the backend. */
    fun changeAutoSync() {
        helper.autoSync = !autoSync.value
        autoSync.value = !autoSync.value
        if (autoSync.value) viewModelScope.launch { runCatching { updateSettingsUseCase() } }
    }

    /**
     * Changes the category password when the old one is the stored one and the new one matches its
     * confirmation; [onResult] gets null on success, else why not.
     */
    fun changeCategoryPassword(old: String, new: String, confirm: String, onResult: (String?) -> Unit) {
        when {
            old != helper.categoryPassword -> onResult("The old password is wrong")
            new != confirm -> onResult("The new passwords do not match")
            else -> viewModelScope.launch {
                onResult(runCatching { repository.changeCategoryPassword(new) }.exceptionOrNull()?.let { it.message ?: "$it" })
            }
        }
    }
}
