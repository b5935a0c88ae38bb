/*
 * Stateless view state emitted when the selected section's check reports true.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

object MainGood : MainViewState()
