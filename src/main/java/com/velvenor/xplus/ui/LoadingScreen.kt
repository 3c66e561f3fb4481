/*
 * Shows a logo, a looping Lottie animation and a "please wait" label while a one-time effect
 * refreshes app data. The use case comes from Koin. After its invoke() returns, the EPG foreground
 * service starts and this screen is replaced by the navigation drawer destination. Nothing on
 * screen changes until that navigation happens.
 */
package com.velvenor.xplus.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velvenor.xplus.domain.useCase.UpdateAllAppDataUseCase
import com.velvenor.xplus.services.EpgForegroundService
import com.velvenor.xplus.ui.destinations.AppNavigationDrawerDestination
import com.velvenor.xplus.ui.navigation.destinations.OuterNavGraph
import com.xgoldnnapp.app.R

import org.koin.compose.koinInject

@Composable
@OuterNavGraph
fun LoadingScreen(
    navHostController: NavController
) {
    // Resolved from Koin during composition; the effect below is its only caller.
    val updateAllAppDataUseCase: UpdateAllAppDataUseCase = koinInject()
    // The composition is null until the raw resource loads, so the animation draws nothing at
    // first; IterateForever keeps it looping until this screen leaves.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.x_plus_loading_animation)
    )



    Column(
        modifier = Modifier.fillMaxSize()
            .background(Color(0xFF1D1D1D)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_xplus_new),
            contentDescription = null,
            modifier = Modifier.size(265.dp, 125.dp)
        )
        Spacer(Modifier.height(32.dp))
        Box(contentAlignment = Alignment.Center) {
            LottieAnimation(
                composition = composition,
                iterations = LottieConstants.IterateForever,
                maintainOriginalImageBounds = true,
                contentScale = ContentScale.FillBounds,
                clipToCompositionBounds = false,
            )
            // The Box stacks this column over the animation, and the 80 dp spacer moves the label
            // down inside the same centred box.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(80.dp))
                Text(
                    text = stringResource(id = R.string.please_wait),
                    color = Color.White
                )
            }

        }
    }
    val context = LocalContext.current.applicationContext
    // The constant key makes the effect run once when the screen enters composition, not on
    // recomposition. Its steps run in order, so the service start and navigation wait for invoke()
    // to return, and if invoke() throws, the later steps do not run.
    LaunchedEffect(key1 = true){
            updateAllAppDataUseCase.invoke()
            EpgForegroundService.launch(context)
            // Popping first takes this screen off the back stack, so going back from the drawer
            // does not return to loading.
            navHostController.popBackStack()
            navHostController.navigate(AppNavigationDrawerDestination.route)
    }
}
