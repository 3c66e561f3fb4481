package com.velvenor.xplus.ui.uiDto

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ChannelUiDto(
    val channelId: Int,
    val number: Int,
    val streamTitle: String,
    val streamIcon: String?,
    val url: String,
    val categoryId: Int,
    val isFavoriteState: MutableState<Boolean>,
    val onChangeFavorite: () -> Unit
) {
    /** The channel's EPG entries keyed by the day of month they start on; filled by the EPG service. */
    var epgs: Map<Int, List<EpgUiDto>> by mutableStateOf(emptyMap())
}

/** One EPG entry; isPlaying tells that an archive of it can be played from url. */
data class EpgUiDto(val title: String, val start: Long, val stop: Long, val isPlaying: Boolean, val url: String)
