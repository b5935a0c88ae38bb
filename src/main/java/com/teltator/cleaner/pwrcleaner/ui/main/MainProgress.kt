/*
 * View state wrapping each progress flag from the preferences provider's progress stream.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

data class MainProgress(val progress: Boolean) : MainViewState()
