package com.velvenor.xplus.ui.favorite

import com.velvenor.xplus.ui.navigation.FavoriteSectionController

/** The player's back action on the favourites section: the channel list opens again. */
class FavoriteViewModelController(private val favoriteSectionController: FavoriteSectionController) : () -> Unit {
    override fun invoke() {
        favoriteSectionController.openList()
    }
}
