/*
 * Singleton with no members, so it carries no data, only its identity.
 */
package com.velvera.reader.entity

object ChaptersUnlockedEvent
