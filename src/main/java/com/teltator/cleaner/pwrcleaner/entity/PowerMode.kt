/*
 * Declares four power-mode constants, with NONE as a value alongside the other three.
 */
package com.teltator.cleaner.pwrcleaner.entity

enum class PowerMode {
    NORMAL, ULTRA, EXTRA, NONE
}
