/*
 * Screen listing categories with checkboxes for their lock state. It loads the categories once and
 * keeps the checked ids in a state list that row clicks edit. Saving sends those ids and redraws
 * from the backend's reply. A failed load or save is ignored, and the screen stays as it was.
 */
package com.velvenor.xplus.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.velvenor.xplus.data.remote.remoteDtos.CategoryDto
import com.velvenor.xplus.domain.repo.Repository
import com.velvenor.xplus.ui.navigation.destinations.OuterNavGraph
import com.velvenor.xplus.ui.theme.black
import com.xgoldnnapp.app.R
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The categories with their lock state; saving sends the locked ones and shows the backend's new state.
 */
@OuterNavGraph
@Composable
fun LockedCategoryScreen(navController: NavController, repository: Repository = koinInject()) {
    // Holds the categories as last reported by the backend, which are the source of the rows.
    val categories = remember { mutableStateOf<List<CategoryDto>>(emptyList()) }
    // Holds the locked ids being edited; it starts from the backend's locked flags and changes
    // with each row click until saved.
    val locked = remember { mutableStateListOf<Int>() }
    val scope = rememberCoroutineScope()
    // Shared by load and save, so both replace the list and reset the checks from the reported
    // locked flags, dropping any unsaved edits.
    val show = { list: List<CategoryDto> ->
        categories.value = list
        locked.clear()
        locked.addAll(list.filter { it.locked }.map { it.id })
        Unit
    }
    // Keyed on Unit, so it runs once when the screen enters composition; a failed load leaves the
    // list empty.
    LaunchedEffect(Unit) { runCatching { repository.getCategories() }.onSuccess(show) }
    Column(modifier = Modifier.fillMaxSize().background(black).padding(24.dp)) {
        Text(text = stringResource(R.string.locked_categories), color = Color.White)
        LazyColumn(modifier = Modifier.weight(1f)) {
            items(categories.value, key = { it.id }) { category ->
                Row(
                    modifier = Modifier.clickable {
                        // remove returns false when the id was absent, so one click toggles: a
                        // locked id is removed and any other id is added.
                        if (!locked.remove(category.id)) locked.add(category.id)
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null onCheckedChange makes the checkbox display-only; the row's click does
                    // the toggling.
                    Checkbox(checked = category.id in locked, onCheckedChange = null)
                    Text(text = category.name, color = Color.White, modifier = Modifier.padding(8.dp))
                }
            }
        }
        Row {
            // Sends a copy of the checked ids; a failed save is caught by runCatching and leaves
            // the edits on screen.
            Button(onClick = { scope.launch { runCatching { repository.setLockedCategories(locked.toList()) }.onSuccess(show) } }) {
                Text(text = "Save")
            }
            // Goes back without saving, so unsaved edits are lost.
            Button(onClick = { navController.popBackStack() }, modifier = Modifier.padding(start = 16.dp)) {
                Text(text = "Back")
            }
        }
    }
}
