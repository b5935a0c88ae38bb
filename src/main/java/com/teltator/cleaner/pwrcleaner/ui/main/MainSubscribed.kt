/*
 * Stateless view state emitted when the subscription helper reports a subscription.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

object MainSubscribed: MainViewState()
