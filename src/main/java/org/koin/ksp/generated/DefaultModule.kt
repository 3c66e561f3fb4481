/*
 * Declares the Koin graph. The preference helper, network wrapper, repository and
 * NavigationViewModel are singletons, each use case is built anew on every request, and the other
 * view models go through Koin's view model definitions. RetrofitWrapper takes its base URL and uid
 * from the helper only when it is first resolved.
 */
package org.koin.ksp.generated

import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.data.remote.retrofit.RetrofitWrapper
import com.velvenor.xplus.domain.repo.Repository
import com.velvenor.xplus.domain.useCase.AccessAppUpdateStateUseCase
import com.velvenor.xplus.domain.useCase.AccessErrorsUseCase
import com.velvenor.xplus.domain.useCase.AccessMediaPlayerUseCase
import com.velvenor.xplus.domain.useCase.GetChannelByIdUseCase
import com.velvenor.xplus.domain.useCase.GetUpdateForMigrationUseCase
import com.velvenor.xplus.domain.useCase.InitRemoteConfigUseCase
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import com.velvenor.xplus.domain.useCase.StoreEncryptionDataUseCase
import com.velvenor.xplus.domain.useCase.UpdateAllAppDataUseCase
import com.velvenor.xplus.domain.useCase.UpdateSettingsUseCase
import com.velvenor.xplus.ui.favorite.FavoriteViewModel
import com.velvenor.xplus.ui.home.HomeViewModel
import com.velvenor.xplus.ui.navigation.NavigationViewModel
import com.velvenor.xplus.ui.settings.SettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * The module that Koin's annotation processor would generate from the app's annotations.
 */
val defaultModule = module {
    // androidContext() needs the context given when Koin was started; otherwise resolving this
    // fails.
    single { LegacyPrefHelper(androidContext()) }
    // A null uid becomes an empty string here, and later changes to baseUrl or uid in the helper
    // do not reach this instance.
    single { get<LegacyPrefHelper>().let { RetrofitWrapper(baseUrl = it.baseUrl, uid = it.uid ?: "") } }
    singleOf(::Repository)
    // Held as a single, not through viewModel, so one instance lives as long as Koin and no
    // ViewModelStore clears it; tests fetch it with koin().
    singleOf(::NavigationViewModel)

    // factoryOf builds a new instance on each get, with constructor arguments resolved from this
    // module.
    factoryOf(::LoginActiveCodeUseCase)
    factoryOf(::AccessMediaPlayerUseCase)
    factoryOf(::AccessErrorsUseCase)
    factoryOf(::GetChannelByIdUseCase)
    factoryOf(::UpdateAllAppDataUseCase)
    factoryOf(::AccessAppUpdateStateUseCase)
    factoryOf(::GetUpdateForMigrationUseCase)
    factoryOf(::InitRemoteConfigUseCase)
    factoryOf(::StoreEncryptionDataUseCase)
    factoryOf(::UpdateSettingsUseCase)

    viewModel(definition = LoginViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel(definition = SplashViewModelDefinition)
    viewModelOf(::HomeViewModel)
    viewModelOf(::FavoriteViewModel)
    // Built with the helper, UpdateSettingsUseCase and Repository resolved from this module.
    viewModelOf(::SettingsViewModel)
}
