/*
 * Sealed base type for progress-screen view states; no subclasses are declared here.
 */
package com.teltator.cleaner.pwrcleaner.ui.progress

sealed class ProgressViewState
