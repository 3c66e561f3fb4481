/*
 * Holds one integer category id as a data class with value-based equality.
 */
package com.velvenor.xplus.data.remote.remoteDtos

data class CategoryIdWrapper(val id :Int)
