/*
 * Sets each chapter's subscribed flag by matching its cid to a subscription chapterId; a null list
 * clears every flag.
 */
@file:JvmName("ChapterSubscriptionHelper")

package com.velvera.reader.entity

import com.milavel.north.ui.reader.entity.Book

fun markSubscribed(book: Book?, subscriptions: List<ChapterRef>?) {
    book?.chapters?.forEach { chapter ->
        chapter.isSubscribed = subscriptions?.find { it.chapterId == chapter.cid } != null
    }
}
