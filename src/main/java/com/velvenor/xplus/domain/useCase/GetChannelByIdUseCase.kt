package com.velvenor.xplus.domain.useCase

import com.velvenor.xplus.domain.repo.Repository
import org.koin.core.annotation.Factory

/**
 * Injected where a channel may be looked up by id; no member is called yet.
 */
@Factory
class GetChannelByIdUseCase(
    private val repository: Repository
)
