/*
 * Declares a view model that takes two use cases as plain constructor parameters and keeps neither
 * as a property.
 */
package com.velvenor.xplus.ui.splashScreen

import androidx.lifecycle.ViewModel
import com.velvenor.xplus.domain.useCase.AccessMediaPlayerUseCase
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase

class SplashViewModel(
    loginActiveCodeUseCase: LoginActiveCodeUseCase,
    accessMediaPlayerUseCase: AccessMediaPlayerUseCase
) : ViewModel()
