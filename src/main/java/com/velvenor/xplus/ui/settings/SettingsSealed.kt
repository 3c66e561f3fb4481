package com.velvenor.xplus.ui.settings

/** The settings tiles that can be selected; the dialog ones open their dialog. */
sealed class SettingsSealed {
    data object AutoSync : SettingsSealed()
    data object ChangePassword : SettingsSealed()
    data object DownloadAndroid : SettingsSealed()
    data object DownloadIos : SettingsSealed()
    data object LockedCategories : SettingsSealed()
    data object PersonalData : SettingsSealed()
    data object RcMobile : SettingsSealed()
    data object RcOff : SettingsSealed()
}
