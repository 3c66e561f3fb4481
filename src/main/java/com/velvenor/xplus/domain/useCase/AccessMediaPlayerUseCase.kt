/*
 * Resolves a channel id to its stream URL from the channels loaded in the repository.
 */
package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

@Factory
class AccessMediaPlayerUseCase(
    private val repository: Repository
) {
    fun getChannelUrlFromId(channelId: Int): String = repository.channelUrl(channelId)
}
