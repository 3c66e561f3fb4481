package com.velvenor.xplus.domain.models

/**
 * A stream that failed to play: why (from the player error) and the stream URL.
 */
data class StreamError(val reason: String, val url: String)
