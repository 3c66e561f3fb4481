/*
 * Wall-clock milliseconds, and the day of month of a timestamp in the device's default time zone.
 */
package com.velvenor.xplus.common.utils

import java.util.Calendar

fun getCurrentTimeStamp(): Long = System.currentTimeMillis()

fun getDayOfMonthFromTimestamp(timestamp: Long): Int =
    Calendar.getInstance().apply { timeInMillis = timestamp }.get(Calendar.DAY_OF_MONTH)
