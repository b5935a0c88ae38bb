/*
 * Holds a battery level with hours and minutes; hours=3, minutes=5 formats as "3h 5m".
 */
package com.teltator.cleaner.pwrcleaner.entity

data class BatteryInfoModel(
    val level: Int,
    val hours: Int,
    val minutes: Int
) {
    val string: String
        get() = "${hours}h ${minutes}m"
}
