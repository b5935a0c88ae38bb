/*
 * State saying cleaning finished without opening the final screen.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

object CleanerFinishNoFinalScreen : CleanerViewState()
