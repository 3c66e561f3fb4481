package com.velvenor.xplus.ui.uiDto

/**
 * What the player is asked to play: a live channel (its url comes from the channel id) or an EPG
 * archive entry (isEpg, played from its own url).
 */
data class Playable(val isEpg: Boolean, val url: String, val channelId: Int)
