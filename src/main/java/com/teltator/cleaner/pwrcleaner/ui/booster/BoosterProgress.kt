/*
 * Data for the booster progress state: memory usage, total RAM and the run's duration.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

data class BoosterProgress(
    val usage: Long,
    val max: Double,
    val duration: Int
) : BoosterViewState()
