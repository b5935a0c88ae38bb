/*
 * Declares an empty public class holding no fields, methods or behavior.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster;

public class BoosterBadResult_$$ExternalSynthetic1 {
}
