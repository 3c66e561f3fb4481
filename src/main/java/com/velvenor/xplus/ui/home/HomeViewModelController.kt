package com.velvenor.xplus.ui.home

import com.velvenor.xplus.ui.navigation.LiveSectionTvController

/** The player's back action on the live section: the channel list opens again. */
class HomeViewModelController(private val liveSectionController: LiveSectionTvController) : () -> Unit {
    override fun invoke() {
        liveSectionController.openList()
    }
}
