package com.velvera.reader.entity

/**
 * Posted when the paywall's unlock button is tapped; the reader then unlocks the chapter it shows.
 */
object UnlockChapterEvent
