/*
 * Acts as a Koin factory function for LoginViewModel, resolving both constructor dependencies from
 * the passed scope by type.
 */
package org.koin.ksp.generated

import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import com.velvenor.xplus.ui.login.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, ParametersHolder, LoginViewModel> {
  /**
   * A missing definition makes scope.get throw, so no view model is built.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): LoginViewModel = LoginViewModel(
    loginActiveCodeUseCase = scope.get<LoginActiveCodeUseCase>(),
    legacyPrefHelper = scope.get<LegacyPrefHelper>(),
  )
}
