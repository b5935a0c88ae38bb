/*
 * State saying cleaning finished and the final screen should open.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

object CleanerFinish : CleanerViewState()
