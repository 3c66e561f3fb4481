package com.velvenor.xplus.data.remote.remoteDtos

/**
 * The ids of the categories to keep locked; every other category is unlocked.
 */
data class PostCategoriesRequest(val categories: List<CategoryIdWrapper>)
