/*
 * Sealed root type for every state the booster screen can show.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

sealed class BoosterViewState
