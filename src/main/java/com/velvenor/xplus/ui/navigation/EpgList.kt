/*
 * Draws the EPG column for the channel that a section picked with showEpg, and draws nothing while
 * no channel is picked. Entries from every list in channelsEpgs are merged and ordered by start
 * time. Only entries flagged isPlaying are drawn white and respond to a click, which hands them to
 * playEpg and so closes both the EPG and the list.
 */
package com.velvenor.xplus.ui.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.velvenor.xplus.ui.theme.nobelGray
import java.text.DateFormat
import java.util.Date

/** The EPG entries of the channel chosen with the right key; an archived entry plays when chosen. */
@Composable
fun EpgList(section: ChannelListController) {
    val channel = section.epgSelectedChannel.value ?: return
    // start is read as epoch milliseconds, as Date takes them, and printed as a SHORT time in the
    // device locale, e.g. 14:05 or 2:05 PM.
    val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    LazyColumn(modifier = Modifier.width(260.dp)) {
        items(section.channelsEpgs.value.values.flatten().sortedBy { it.start }) { entry ->
            Text(
                text = "${timeFormat.format(Date(entry.start))}  ${entry.title}",
                color = if (entry.isPlaying) Color.White else nobelGray,
                modifier = Modifier
                    .clickable { if (entry.isPlaying) section.playEpg(channel, entry) }
                    .padding(8.dp)
            )
        }
    }
}
