/*
 * Hands back the shared local shelf, ignoring its string argument.
 */
package com.velvera.reader.entity

object LocalBookshelfGetter:(String?)->Bookshelf? {
    override fun invoke(p1: String?): Bookshelf? {
        return CollectManager.localBookshelf
    }
}
