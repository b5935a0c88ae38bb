/*
 * Stateless view state emitted when the subscription helper reports no subscription.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

object MainUnSubscribed: MainViewState()
