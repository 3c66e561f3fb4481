/*
 * Defines composable lambdas that show password-related field labels as white text from string
 * resources, plus one that shows SettingsScreen with all its default arguments.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.xgoldnnapp.app.R

internal val passwordLabel: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.password),
    color = Color.White
  )
}

internal val oldPasswordLabel: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.old_password),
    color = Color.White
  )
}

internal val newPasswordLabel: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.new_password),
    color = Color.White
  )
}

internal val confirmPasswordLabel: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.confirm_password),
    color = Color.White
  )
}

internal val defaultSettingsScreen: @Composable () -> Unit = {
  SettingsScreen()
}
