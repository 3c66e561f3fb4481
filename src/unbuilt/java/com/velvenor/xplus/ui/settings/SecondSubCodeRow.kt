/*
 * Shows the given bitmap as one QrItem, titled from a string resource, in a horizontal lazy row.
 */
package com.velvenor.xplus.ui.settings

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xgoldnnapp.app.R

/**
 * File-private extension, so callers need a SettingsScreenContent receiver.
 */
@Composable
private fun SettingsScreenContent.SecondSubCodeRow(
    secondSubCode: Bitmap
) {
    LazyRow() {
        item {
            QrItem(
                title = stringResource(R.string.segundo_subc_digo),
                qrCodeImg = secondSubCode
            )
        }
    }
}
