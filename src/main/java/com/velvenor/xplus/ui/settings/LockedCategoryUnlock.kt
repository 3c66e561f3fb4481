/*
 * Builds the unlock action for the locked-categories dialog. It compares the typed password with
 * the one stored by the helper. On a match it closes the dialog and opens the locked category
 * screen; on a mismatch it shows a short wrong-password toast.
 */
package com.velvenor.xplus.ui.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.ui.destinations.LockedCategoryScreenDestination
import com.xgoldnnapp.app.R

class LockedCategoryUnlock(
    private val helper: LegacyPrefHelper,
    private val navController: NavController,
    private val context: Context,
    private val lockedCategoryPassword: MutableState<String>,
    private val isDialogOpened: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Input shorter than four characters, such as "123", is ignored without any feedback.
        if (lockedCategoryPassword.value.isNotBlank() &&
            lockedCategoryPassword.value.length >= 4
        ) {


            if (lockedCategoryPassword.value == helper.categoryPassword) {
                isDialogOpened.value = false
                navController.navigate(LockedCategoryScreenDestination.route)
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.wrong_password), Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

}
