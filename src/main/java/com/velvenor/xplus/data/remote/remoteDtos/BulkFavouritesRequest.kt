package com.velvenor.xplus.data.remote.remoteDtos

/**
 * Queued favourite changes: each channel id with the state it was last set to.
 */
data class BulkFavouritesRequest(val favourites: List<FavouriteChange>)

data class FavouriteChange(val streamId: Int, val isFavourite: Boolean)
