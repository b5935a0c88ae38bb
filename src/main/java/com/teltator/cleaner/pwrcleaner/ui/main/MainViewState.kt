/*
 * Closed root of the states this screen publishes, letting observers' when-expressions be
 * exhaustive.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

sealed class MainViewState
