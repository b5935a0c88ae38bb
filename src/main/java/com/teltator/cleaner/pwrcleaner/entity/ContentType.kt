/*
 * Declares five content-kind constants that carry no extra data.
 */
package com.teltator.cleaner.pwrcleaner.entity

enum class ContentType {
    BOOST, POWER, CPU, CLEANER, PROMO
}
