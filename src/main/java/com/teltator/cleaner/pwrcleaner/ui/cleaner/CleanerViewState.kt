package com.teltator.cleaner.pwrcleaner.ui.cleaner

/**
 * Sealed base of the states the cleaner view model posts.
 */
sealed class CleanerViewState
