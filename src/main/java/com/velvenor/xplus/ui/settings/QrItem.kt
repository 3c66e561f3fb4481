/*
 * Shows a QR image under an optional title badge, in a column centred horizontally. When a title
 * is given, it is drawn as white text on a small rounded primary-coloured background with 4dp
 * padding, followed by a gap. The image below it is loaded through Coil from whatever qrCodeImg
 * holds.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.velvenor.xplus.ui.theme.primary
import com.xgoldnnapp.app.R

/**
 * The modifier argument goes only to the image, not to the column, so callers size or place the QR
 * itself. qrCodeImg is passed unchanged to the Coil request as its data, and title also serves as
 * the image's content description.
 */
@Composable
fun QrItem(
    modifier: Modifier = Modifier,
    title: String? = null, qrCodeImg: Any? = null) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        title?.let {
            androidx.tv.material3.Text(title,
                modifier = Modifier
                    .wrapContentSize()
                    .background(
                        primary, shape = MaterialTheme.shapes.small
                    )
                    .padding(4.dp), color = Color.White, style = MaterialTheme.typography.bodyMedium)
            // Vertical padding of 8dp on each side gives this empty spacer a 16dp height between
            // the badge and the image.
            Spacer(modifier = Modifier.padding(vertical = 8.dp))
        }

        // The QR image is fetched fresh every time; the logo stands in when it fails or is missing.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(qrCodeImg)
                .size(170, 170)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .crossfade(true).build(),
            contentDescription = title,
            modifier = modifier,
            error = painterResource(R.drawable.xpluslogo)
        )
    }
}

@Preview()
@Composable
fun QrItemPreview() {
    QrItem(title = "Android QR")
}
