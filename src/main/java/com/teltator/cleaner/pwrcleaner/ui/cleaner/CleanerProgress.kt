/*
 * State posted when cleaning starts, carrying its length in milliseconds.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

data class CleanerProgress(val duration: Long) : CleanerViewState()
