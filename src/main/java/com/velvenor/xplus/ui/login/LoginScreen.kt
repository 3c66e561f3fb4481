/*
 * Renders a TV login screen where the user enters an active code and submits it through
 * LoginViewModel. The view model's taskResult flow is collected as Compose state, and a
 * LaunchedEffect reacts to each new value. A successful response whose success flag is true
 * replaces this screen with the loading screen, and a failure shows its message in a toast. The
 * text field reads and writes the view model's updatedActiveCode state. The button passes that
 * value to loginActiveCode, which checks it before calling login, and the view model's isLoading
 * flag swaps the button for a spinner.
 */
package com.velvenor.xplus.ui.login

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.velvenor.xplus.MainActivity
import com.velvenor.xplus.common.utils.TaskResult
import com.velvenor.xplus.data.remote.remoteDtos.login.LoginResponse
import com.velvenor.xplus.ui.destinations.LoadingScreenDestination
import com.velvenor.xplus.ui.navigation.destinations.OuterNavGraph
import com.velvenor.xplus.ui.sharedUi.ExitDialogInterceptor
import com.velvenor.xplus.ui.theme.XplusTheme
import com.velvenor.xplus.ui.theme.black
import com.velvenor.xplus.ui.theme.charcoalGray
import com.velvenor.xplus.ui.theme.nobelGray
import com.velvenor.xplus.ui.theme.primary
import com.ramcosta.composedestinations.navigation.navigate
import com.xgoldnnapp.app.R
import org.koin.androidx.compose.koinViewModel

/**
 * Shared log tag for both LoginScreen and loginActiveCode; being a top-level var, anything in the
 * package can reassign it.
 */
var TAG = "LoginScreen"
@OuterNavGraph
@Composable
fun LoginScreen(outerNavController: NavController, loginViewModel: LoginViewModel = koinViewModel()) {
    // The cast throws unless the composition is hosted directly by an Activity; the result is
    // reused as the toast context in both the failure branch and the button's click handler.
    val context = LocalContext.current as Activity
    val loginState by loginViewModel.taskResult.collectAsState()

    ExitDialogInterceptor()
    // Keyed on loginState, so the block restarts only when the collected state changes, not on
    // every recomposition, and each result is handled once.
    LaunchedEffect(loginState) {
        when (loginState) {
            is TaskResult.Loading -> Log.e(TAG, "LoginScreen: Loading ", )
            is TaskResult.Success ->{
                val data = (loginState as TaskResult.Success<LoginResponse>).data
                // Comparing to true also covers a null flag, so a success response with success
                // null or false does nothing: no navigation and no toast.
                if (data.success==true){
                    Log.e(TAG, "LoginScreen: success ", )
                    // Popping before navigating removes the current back-stack entry first, so
                    // pressing back on the loading screen does not lead to this one.
                    outerNavController.popBackStack()
                    outerNavController.navigate(LoadingScreenDestination())
                }
            }
            is TaskResult.Failure ->{
                val message = (loginState as TaskResult.Failure).message
                Log.e(TAG, "LoginScreen:${message} ", )
                Toast.makeText(
                    context,
                    message.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
            }
        }
    }

    // Vertical scrolling keeps the field and button reachable when the fixed-size header plus
    // controls exceed the screen height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(black)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        val focusManager = LocalFocusManager.current
        val focusRequester = remember { FocusRequester() }
        val focused = remember { mutableStateOf(false) }

        // Fixed 400 by 300 dp header whose End alignment puts the version text under the logo's
        // right edge.
        Column(
            Modifier
                .size(400.dp, 300.dp),
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(Modifier.height(50.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_xplus_new),
                contentDescription = "XPlus Logo",
                Modifier
                    .size(400.dp, 200.dp),
                contentScale = ContentScale.FillBounds
            )
            Row(
                Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The version label is the string resource followed by the literal "1.0.0", not a
                // value read from the build.
                Text(text = stringResource(id = R.string.version) + "1.0.0")
            }

            Spacer(Modifier.height(20.dp))
        }

        // Requires the host to be MainActivity, since the key handler below reads its
        // isKeyboardOpenedFlow.
        val mainActivity = LocalContext.current as MainActivity

        OutlinedTextField(
            value = loginViewModel.updatedActiveCode.value,
            onValueChange = {
                loginViewModel.updatedActiveCode.value = it
            },
            modifier = Modifier
                .size(300.dp, 60.dp)
                .clip(RoundedCornerShape(10.dp))
                .onKeyEvent {
                    // D-pad down leaves the field while the soft keyboard is closed
                    val isKeyboardOpen = mainActivity.isKeyboardOpenedFlow
                    // While the soft keyboard is open, every key returns false so the field and
                    // keyboard handle it normally.
                    if (!isKeyboardOpen.value) {
                        // Only D-pad down is consumed, by returning true after moving focus toward
                        // the button; other keys pass through.
                        if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            focusManager.moveFocus(FocusDirection.Down)
                            return@onKeyEvent true
                        } else return@onKeyEvent false
                    } else return@onKeyEvent false

                },
            textStyle = TextStyle(
                color = nobelGray,
                fontSize = 20.sp,
                textAlign = TextAlign.Start,
            ),
            placeholder = {
                Text(text = "Active Code")
            },
            keyboardActions = KeyboardActions(onAny = {
                focusManager.moveFocus(FocusDirection.Down)
            }),
            colors = TextFieldDefaults.colors(
                focusedTextColor = nobelGray,
                unfocusedTextColor = nobelGray,
                focusedContainerColor = charcoalGray,
                unfocusedContainerColor = charcoalGray,
                focusedIndicatorColor = primary,
                unfocusedIndicatorColor = black
            ),
            readOnly = false,
            singleLine = true,
            maxLines = 1,
            shape = RoundedCornerShape(10.dp)
        )
        Spacer(Modifier.padding(10.dp))
        // While isLoading is true the button is not composed, so a second submission cannot start
        // from it until loading ends.
        if (loginViewModel.isLoading.value) {
            CircularProgressIndicator(color = primary)
        } else {
            Button(
                onClick = { loginActiveCode(loginViewModel, loginViewModel.updatedActiveCode.value, context) },
                colors = ButtonDefaults.colors(
                    containerColor = primary,
                    contentColor = Color.White,
                    focusedContainerColor = primary,
                    focusedContentColor = Color.White,
                ),
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // Mirrors the button's focus in the remembered focused state on every
                        // focus change.
                        focused.value = it.isFocused
                    }
                    .size(300.dp, 50.dp),
                shape = ButtonDefaults.shape(shape = RoundedCornerShape(10.dp)),
            ) {
                Text(text = "Login")
            }

        }
        Spacer(Modifier.padding(10.dp))

    }
}

/**
 * Validates the code before calling login.
 */
fun loginActiveCode(
    loginViewModel: LoginViewModel,
    updatedActiveCode: String,
    context: Context
) {
    // isNotBlank rejects empty and whitespace-only input, so "   " shows the toast. Non-blank
    // input is passed unchanged, so " ab " keeps its spaces.
    if (updatedActiveCode.isNotBlank()) {
        loginViewModel.login(updatedActiveCode)
    } else {
        // Blank input never reaches the view model, so taskResult does not change and the
        // LaunchedEffect above does not run.
        Log.e(TAG, "loginActiveCode: active code can't be empty", )
        Toast.makeText(
            context,
            R.string.active_code_can_t_be_empty,
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * Preview sized for a 1080p TV device; its theme block is empty, so it draws no login content.
 */
@Preview(device = "id:tv_1080p")
@Composable
fun PreviewLoginScreen() {
    XplusTheme {
    }
}
