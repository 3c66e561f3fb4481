/*
 * Draws one 60dp-tall, 250dp-wide TV list row for a channel, in a regular and a favourites
 * variant, each with an optional logo, number, title, favourite and programme-guide icons, the
 * current programme's title and a ProgressBar of how far it has run. Both cards track their own
 * focus flag, report focus to the caller through onFocusChanged, and take focus themselves when
 * the list is opened or closed if their channel id equals focusItemId. D-pad keys are handled in
 * onKeyEvent: a center long press and a center key-up are told apart by a remembered isHandled
 * flag, and arrow keys go to caller callbacks whose results decide whether the event is consumed.
 */
package com.velvenor.xplus.ui.navigation.uiComponents.channels

import android.view.KeyEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.velvenor.xplus.common.utils.getCurrentTimeStamp
import com.velvenor.xplus.common.utils.getDayOfMonthFromTimestamp
import com.velvenor.xplus.ui.sharedUi.ChannelNumberCard
import com.velvenor.xplus.ui.sharedUi.FavoriteIcon
import com.velvenor.xplus.ui.theme.darkSlateGray
import com.velvenor.xplus.ui.theme.primary
import com.velvenor.xplus.ui.theme.selectionColor
import com.velvenor.xplus.ui.uiDto.ChannelUiDto

/**
 * Used both as the row width and as the starting budget for the title width.
 */
const val cardTotalWidth = 250

/**
 * The caller owns externalFocusRequester, which is attached to the row, so the caller can also
 * move focus to this card. Left, down and up return the caller's Boolean, so the caller decides
 * whether the focus system still moves. Right always returns false after its callback, so focus
 * keeps moving.
 */
@Composable
fun ChannelCard(
    externalFocusRequester: FocusRequester,
    channel: ChannelUiDto,
    isListOpened: MutableState<Boolean>,
    focusItemId: Int,
    currentProgress: Float,
    isWithImage: Boolean,
    onLongPress: () -> Unit,
    selectedIndex: MutableState<Int>,
    hasRecord: Boolean,
    onFocusChanged: (Int) -> Unit,
    onLeftPressed: () -> Boolean,
    onRightPressed: () -> Unit,
    onDownPressed: () -> Boolean,
    onUpPressed: () -> Boolean,
    onSelected: () -> Unit
) {

    // Starts focused only for the caller's focus target. After that it follows the row's real
    // focus through onFocusChanged.
    var isFocused by remember {
        mutableStateOf(focusItemId == channel.channelId)
    }

    val focusRequester = remember { FocusRequester() }

    // Set after a long press so the following key-up does not also select the channel.
    var isHandled by remember { mutableStateOf(false) }
    // Looks only at the list stored under the key getDayOfMonthFromTimestamp gives for now. It
    // takes the first entry that is marked playing and whose stop is before the current timestamp.
    val epg = channel.epgs[getDayOfMonthFromTimestamp(getCurrentTimeStamp())]?.firstOrNull { it.isPlaying && it.stop < getCurrentTimeStamp() }
    val isEpgPlaying = epg != null

    // Title width left after the other items: with an image, a favourite and no guide icon it is
    // 250 - 30 - 30 - 44 = 146dp. With all three it is 250 - 30 - 40 - 30 - 44 = 106dp.
    val width =
        cardTotalWidth - 30 - (if (isEpgPlaying) 30 + 10 else 0) - (if (channel.isFavoriteState.value) 30 else 0) - (if (isWithImage) 44 else 10)

    // selectedIndex holds a channel id, not a list position. It is compared with channelId to tint
    // the selected row behind the focus highlight.
    Box(
        modifier = Modifier.background(if(selectedIndex.value == channel.channelId) selectionColor else Color.Transparent)
    ) {



        // Keyed on the list's open state, so it runs on first composition and again each time the
        // list opens or closes. Only the card whose id equals focusItemId asks for focus.
        LaunchedEffect(isListOpened.value) {
            if (focusItemId == channel.channelId) {
                externalFocusRequester.requestFocus()
            }
        }


        Row(
            modifier = Modifier
                .focusRequester(externalFocusRequester)
                .size(cardTotalWidth.dp, 60.dp)
                .onFocusChanged {
                    // A focus gain reports this channel's id upward. A focus loss only clears the
                    // local flag.
                    isFocused = it.isFocused
                    if (it.isFocused) onFocusChanged(channel.channelId)
                }
                .onKeyEvent { keyEvent ->
                    val nativeKeyEvent = keyEvent.nativeKeyEvent
                    val keyCode = nativeKeyEvent.keyCode
                    when (keyEvent.type) {
                        KeyEventType.KeyDown -> {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.nativeKeyEvent.isLongPress) {
                                onLongPress()
                                channel.onChangeFavorite()
                                isHandled = true
                            }
                            if (
                                keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            ) {
                                // Every center key-down is consumed, long press or not. Selection
                                // happens only on key-up.
                                return@onKeyEvent true
                            }
                            if (
                                keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            ) {
                                return@onKeyEvent onLeftPressed()
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                             onRightPressed()
                                return@onKeyEvent false
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                return@onKeyEvent onDownPressed()
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                return@onKeyEvent onUpPressed()
                            }
                            // Unhandled key-downs are not consumed and go on to the parent.
                            return@onKeyEvent false
                        }

                        else -> {
                            if (
                                keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            ) {
                                // isHandled is cleared after every center key-up, so the next
                                // press selects again unless it becomes a long press.
                                if (!isHandled) onSelected()
                                isHandled = false
                                return@onKeyEvent true
                            }
                            return@onKeyEvent false
                        }
                    }
                }
                .focusable()
                .background(if (isFocused) primary else Color.Transparent),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isWithImage) {
                val ctx = LocalContext.current

                // Asks for a 400-pixel decode of the stream icon and draws it at 40dp. If loading
                // fails, the app's card icon is drawn instead.
                AsyncImage(
                    model = ImageRequest.Builder(ctx)
                        .data(channel.streamIcon)
                        .size(400)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(4.dp)
                        .size(40.dp),
                    error = painterResource(com.xgoldnnapp.app.R.drawable.ic_xplus_card_icon)
                )
            }else{
                // Without a logo, this 10dp spacer is the amount the width budget subtracts in
                // that case.
                Spacer(modifier = Modifier.width(10.dp))

            }
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.Top) {
                        ChannelNumberCard(channel.number, isFocused)

                        Spacer(modifier = Modifier.width(4.dp))

                        // The fixed width makes a long title end in an ellipsis on one line, so it
                        // does not push the favourite and guide icons out of the row.
                        Box(modifier = Modifier.width(width.dp)) {
                            Text(
                                text = channel.streamTitle,
                                fontSize = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                        }

                    }
                    Row(verticalAlignment = Alignment.Top) {
                        FavoriteIcon(channel.isFavoriteState.value, isFocused)

                        if (isEpgPlaying) {
                            Box {
                                Image(
                                    painter = painterResource(id = com.xgoldnnapp.app.R.drawable.ic_ebg),
                                    contentDescription = null,
                                    modifier = Modifier.requiredSize(30.dp)
                                )
                            }

                        }
                    }
                }
                // Stays empty when no programme matches, so the 8sp line below then renders blank.
                var title = ""
                // This local shadows the currentProgress parameter. The bar shows the value
                // computed here, or 0 when no programme covers the current time.
                var currentProgress = remember { 0f }
                try {
                    val timeInMillis = System.currentTimeMillis()
                    // Searches every day's list in map order and compares start and stop with
                    // System.currentTimeMillis. If none matches, first throws, the catch below
                    // swallows it, and title and progress stay at their defaults.
                    val channelEpg = channel.epgs.values.flatten().first { it.start <= timeInMillis && it.stop >= timeInMillis }
                    title = channelEpg.title
                    // Elapsed share of the programme: for 10:00–11:00 at 10:15 it is 900000 /
                    // 3600000 = 0.25. These values are recomputed only when the card recomposes.
                    currentProgress = (timeInMillis - channelEpg.start).toFloat() / (channelEpg.stop - channelEpg.start)
                }catch (e:Throwable){
                }

                Text(
                        modifier = Modifier,
                       text = title,
                        color = Color.White,
                        fontSize = 8.sp,
                        overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                        )
                Spacer(modifier = Modifier.height(4.dp))
                // The bar turns white on the focused row's primary background so it stays visible,
                // and is primary otherwise.
                ProgressBar(
                    currentProgress, if (isFocused) Color.White else
                        primary
                )


            }

        }
    }



}


/**
 * Same layout and key handling as ChannelCard, but focus uses a requester remembered here rather
 * than one from the caller. Down and up are not handled, so those keys always pass through.
 */
@Composable
fun FavoriteChannelCard(
    channel: ChannelUiDto,
    isListOpened: MutableState<Boolean>,
    focusItemId: Int,
    currentProgress: Float,
    isWithImage: Boolean,
    onLongPress: () -> Unit,
    selectedIndex: MutableState<Int>,
    hasRecord: Boolean,
    onFocusChanged: (Int) -> Unit,
    onLeftPressed: () -> Boolean,
    onRightPressed: () -> Unit,
    onSelected: () -> Unit
) {

    // Same guide check as ChannelCard, used here for the title width budget.
    val isEpgAtChannelPlayed = channel.epgs[getDayOfMonthFromTimestamp(getCurrentTimeStamp())]?.firstOrNull { it.isPlaying && it.stop < getCurrentTimeStamp() } != null

    var isFocused by remember {
        mutableStateOf(focusItemId == channel.channelId)
    }

    val focusRequester = remember { FocusRequester() }

    // Starts as true, so a center key-up arriving without a fresh key-down on this card does not
    // select. The repeatCount check below clears the flag on a real new press.
    var isHandled by remember { mutableStateOf(true) }

    Box(
        modifier = Modifier.background(if(selectedIndex.value == channel.channelId) selectionColor else Color.Transparent)
    ) {

        val manager = LocalFocusManager.current

        LaunchedEffect(isListOpened.value) {
            if (focusItemId == channel.channelId) {
                // Focuses this card's own requester, which is attached to the row below.
                focusRequester.requestFocus()
            }
        }


        Row(
            modifier = Modifier
                .focusRequester(focusRequester)
                .size(cardTotalWidth.dp, 60.dp)
                .onFocusChanged {
                    isFocused = it.isFocused
                    if (it.isFocused) onFocusChanged(channel.channelId)
                }
                .onKeyEvent { keyEvent ->
                    val nativeKeyEvent = keyEvent.nativeKeyEvent
                    val keyCode = nativeKeyEvent.keyCode
                    when (keyEvent.type) {
                        KeyEventType.KeyDown -> {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.nativeKeyEvent.isLongPress) {
                                // Unlike ChannelCard, a long press here only calls onLongPress and
                                // does not toggle the favourite itself.
                                onLongPress()
                                isHandled = true
                            }
                            if (
                               keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            ) {
                                // The first center key-down clears the flag; its repeats keep a
                                // long press's flag, so the following key-up does not select.
                                if (nativeKeyEvent.repeatCount == 0) isHandled = false
                                return@onKeyEvent true
                            }
                            if (
                               keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            ) {
                             // The caller's result decides whether the left key is consumed.
                             return@onKeyEvent   onLeftPressed()
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                               onRightPressed()
                                // Right is reported but never consumed, so default focus movement
                                // still follows.
                                return@onKeyEvent false
                            }
                            return@onKeyEvent false
                        }

                        else -> {
                            if (
                                keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            ) {
                                // Selects only when no long press was seen since the last fresh
                                // center key-down.
                                if (!isHandled) onSelected()
                                isHandled = false

                                return@onKeyEvent true
                            }
                            return@onKeyEvent false
                        }
                    }
                }
                .focusable()
                .background(if (isFocused) primary else Color.Transparent),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Identical image handling to ChannelCard: a 400-pixel decode drawn at 40dp, with the
            // card icon shown on error.
            if (isWithImage) {
                val ctx = LocalContext.current

                AsyncImage(
                    model = ImageRequest.Builder(ctx)
                        .data(channel.streamIcon)
                        .size(400)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(4.dp)
                        .size(40.dp),
                    error = painterResource(com.xgoldnnapp.app.R.drawable.ic_xplus_card_icon)
                )
            } else {
                Spacer(modifier = Modifier.width(10.dp))

            }
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.Top) {
                        ChannelNumberCard(channel.number, isFocused)

                        Spacer(modifier = Modifier.width(4.dp))

                        // Same budget as ChannelCard: without an image it subtracts the 10 of the
                        // spacer, so the bare case is 250 - 30 - 10 = 210.
                        Box(
                            modifier = Modifier
                                .width(
                                    width = (cardTotalWidth - 30 - (if (isEpgAtChannelPlayed) 30 + 10 else 0) - (if (channel.isFavoriteState.value) 30 else 0) - (if (isWithImage) 44 else 10)).dp
                                )
                        ) {
                            Text(
                                text = channel.streamTitle,
                                fontSize = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                        }

                    }
                    Row(verticalAlignment = Alignment.Top) {
                        FavoriteIcon(channel.isFavoriteState.value, isFocused)
                        val isEpgAtChannelPlayed =
                            channel.epgs[getDayOfMonthFromTimestamp(getCurrentTimeStamp())]?.firstOrNull { it.isPlaying && it.stop < getCurrentTimeStamp() } != null
                        if (isEpgAtChannelPlayed) {
                            Box {
                                Icon(
                                    painter = painterResource(id = com.xgoldnnapp.app.R.drawable.ic_ebg),
                                    contentDescription = null,
                                )
                            }
                        }
                    }
                }
                var title = ""
                        // This card puts a 2dp gap above the programme title, where ChannelCard
                        // puts its 4dp gap below it.
                        Spacer(modifier = Modifier.height(2.dp))
                var currentProgress = remember { 0f }
                try {
                    val timeInMillis = System.currentTimeMillis()
                    // Same lookup as in ChannelCard: if no programme spans the current time, the
                    // exception leaves the title empty and the progress at 0.
                    val channelEpg = channel.epgs.values.flatten().first { it.start <= timeInMillis && it.stop >= timeInMillis }
                    title = channelEpg.title
                    currentProgress = (timeInMillis - channelEpg.start).toFloat() / (channelEpg.stop - channelEpg.start)
                }catch (e:Throwable){
                }

                Text(
                    modifier = Modifier,
                    text = title,
                    color = Color.White,
                    fontSize = 8.sp,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                )

                ProgressBar(
                    currentProgress, if (isFocused) Color.White else
                        primary
                )

            }

        }
    }

}

/**
 * A 200dp track with a fill whose width is currentProgress times 200. For example, 0.25 gives 50dp
 * and 0 gives no visible fill.
 */
@Composable
fun ProgressBar(currentProgress: Float, color: Color) {
    Box(
        modifier = Modifier
            .width(200.dp)
            .height(2.dp)
            .background(
                darkSlateGray,
                RoundedCornerShape(2.dp)
            )
    ) {
        // The fill is placed at the start of the track and drawn on top of the rounded dark
        // background.
        Box(
            modifier = Modifier
                .width((currentProgress * 200).dp)
                .height(2.dp)
                .background(color)
        )
    }
}
