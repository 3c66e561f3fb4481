/*
 * Acts as a Koin factory function for SplashViewModel, resolving both use cases from the passed
 * scope by type.
 */
package org.koin.ksp.generated

import com.velvenor.xplus.domain.useCase.AccessMediaPlayerUseCase
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import com.velvenor.xplus.ui.splashScreen.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, ParametersHolder, SplashViewModel> {
  /**
   * Each call builds a fresh view model; an undefined type makes scope.get throw.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): SplashViewModel =
      SplashViewModel(
    loginActiveCodeUseCase = scope.get<LoginActiveCodeUseCase>(),
    accessMediaPlayerUseCase = scope.get<AccessMediaPlayerUseCase>(),
  )
}
