// Stand-in for androidx.tv:tv-material (no registry here serves it): only the members the app calls,
// each handing on to Compose material3.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

@Composable
fun Surface(modifier: Modifier = Modifier, content: @Composable () -> Unit) =
    androidx.compose.material3.Surface(modifier = modifier, content = content)

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = ButtonDefaults.shape(),
    colors: androidx.compose.material3.ButtonColors = ButtonDefaults.colors(),
    content: @Composable () -> Unit
) = androidx.compose.material3.Button(onClick, modifier, shape = shape, colors = colors) { content() }

/**
 * colors accepts focusedContainerColor and focusedContentColor but drops them in this stub, unlike
 * tv-material3, where a button takes them while it has focus.
 */
object ButtonDefaults {
    @Composable
    fun shape(shape: Shape = androidx.compose.material3.ButtonDefaults.shape): Shape = shape

    /** The focused colours stand in for the pressed ones: material3 has no focused button colours. */
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.primary,
        contentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onPrimary,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
    ) = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor, contentColor)
}

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = androidx.compose.material3.LocalTextStyle.current
) = androidx.compose.material3.Text(
    text, modifier, color, fontSize = fontSize, overflow = overflow, softWrap = softWrap, maxLines = maxLines, style = style
)

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier) =
    androidx.compose.material3.Icon(painter, contentDescription, modifier)

object MaterialTheme {
    val shapes: androidx.compose.material3.Shapes
        @Composable get() = androidx.compose.material3.MaterialTheme.shapes
    val typography: androidx.compose.material3.Typography
        @Composable get() = androidx.compose.material3.MaterialTheme.typography
}
