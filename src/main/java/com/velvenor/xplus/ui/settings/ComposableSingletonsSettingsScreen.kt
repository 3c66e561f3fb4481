package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.xgoldnnapp.app.R

/**
 * Top-level values, so every use shares one lambda instance per label instead of creating a new
 * one on each composition.
 */
internal val lambda1: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.password),
    color = Color.White
  )
}

internal val lambda2: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.old_password),
    color = Color.White
  )
}

internal val lambda3: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.new_password),
    color = Color.White
  )
}

internal val lambda4: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.confirm_password),
    color = Color.White
  )
}

/**
 * Renders SettingsScreen with its default arguments.
 */
internal val lambda5: @Composable () -> Unit = {
  SettingsScreen()
}
