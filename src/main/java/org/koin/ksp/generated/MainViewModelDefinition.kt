/*
 * Acts as a Koin factory function for MainViewModel: invoke resolves seven dependencies from the
 * passed scope by type and hands them over as named constructor arguments.
 */
package org.koin.ksp.generated

import com.velvenor.xplus.MainViewModel
import com.velvenor.xplus.domain.useCase.AccessAppUpdateStateUseCase
import com.velvenor.xplus.domain.useCase.GetUpdateForMigrationUseCase
import com.velvenor.xplus.domain.useCase.InitRemoteConfigUseCase
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import com.velvenor.xplus.domain.useCase.StoreEncryptionDataUseCase
import com.velvenor.xplus.domain.useCase.UpdateAllAppDataUseCase
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainViewModelDefinition : Function2<Scope, ParametersHolder, MainViewModel> {
  /**
   * Named arguments are evaluated in the order written, so dependencies resolve top to bottom; the
   * first type with no definition makes scope.get throw before later ones are requested.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): MainViewModel = MainViewModel(
    legacyPrefHelper = scope.get<LegacyPrefHelper>(),
    initRemoteConfigUseCase = scope.get<InitRemoteConfigUseCase>(),
    loginActiveCode = scope.get<LoginActiveCodeUseCase>(),
    storeEncryptionDataUseCase = scope.get<StoreEncryptionDataUseCase>(),
    accessAppUpdateState = scope.get<AccessAppUpdateStateUseCase>(),
    updateAllAppData = scope.get<UpdateAllAppDataUseCase>(),
    getUpdateForMigrationUseCase = scope.get<GetUpdateForMigrationUseCase>(),
  )
}
