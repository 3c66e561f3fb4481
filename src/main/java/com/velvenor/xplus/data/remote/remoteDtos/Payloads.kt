/*
 * Data shapes for the decrypted payload JSON and the remote config document, parsed by Moshi's
 * Kotlin reflection adapter.
 */
package com.velvenor.xplus.data.remote.remoteDtos

// The decrypted JSON payloads of the EncryptedResponse endpoints.

data class LiveStreamsPayload(val categories: List<CategoryDto>, val streams: List<StreamDto>)

/**
 * locked defaults to false when the JSON omits it.
 */
data class CategoryDto(val id: Int, val name: String, val locked: Boolean = false)

data class StreamDto(
    val id: Int,
    val num: Int,
    val name: String,
    val icon: String?,
    val url: String,
    val categoryId: Int
)

data class CategoriesPayload(val categories: List<CategoryDto>)

data class FavouritesPayload(val favourites: List<Int>)

data class SettingsPayload(
    val passwordCategory: String,
    val qrRemote: String,
    val qrAndroid: String,
    val qrIos: String
)

data class EpgPayload(val epg: List<EpgDto>)

/**
 * start and stop are read as epoch milliseconds when the repository groups programmes by day of
 * month.
 */
data class EpgDto(val streamId: Int, val title: String, val start: Long, val stop: Long, val archiveUrl: String?)

/** The remote config document, fetched from the remote-config URL setting. */
data class RemoteConfig(
    val baseUrl: String,
    val inReview: Boolean,
    val epgUrl: String?,
    val errorsUrl: String?,
    val ipUrl: String?,
    val codeServerUrl: String?,
    val dataVersion: Int
)
