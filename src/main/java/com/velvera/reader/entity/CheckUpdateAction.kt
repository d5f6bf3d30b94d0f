/*
 * Builds the request list for the update check: one id/title/author map per shelf book, so an
 * empty shelf gives an empty list and a null book list gives null.
 */
package com.velvera.reader.entity

object CheckUpdateAction: (String?) -> List<Map<String, String?>>? {
    override fun invoke(p1: String?): List<Map<String, String?>>? {
        var list: MutableList<Map<String, String?>>? = null
        CollectManager.localBookshelf.books?.let {
            list = mutableListOf<Map<String, String?>>()
            for (bs in it) {
                list?.add(
                    mapOf(
                        "id" to bs.id,
                        "title" to bs.title,
                        "author" to bs.author
                    )
                )
            }
        }
        return list
    }

}
