package com.velvera.reader.best

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.Recommend

class RecommendAdapter : BaseProviderMultiAdapter<RecommendItem>(), LoadMoreModule {
    init {
        addItemProvider(BestBooksGridProvider())
        addItemProvider(RecommendListProvider())
        addItemProvider(RecommendSlideProvider())
        addItemProvider(BestBookItemProvider())
        addItemProvider(FirstPageProvider())
        addItemProvider(LastPageProvider())
    }

    fun addRecommendItems(newData: List<Recommend>) {
        addData(newData.map {
            // Maps vertical 2 to type 1 and 3 to type 2; any other value falls back to type 6.
            when (it.vertical) {
                2 -> RecommendItem(it, 1)
                3 -> RecommendItem(it, 2)
                else -> RecommendItem(it, 6)
            }
        }.toMutableList())
    }


    override fun getItemType(data: MutableList<RecommendItem>, position: Int): Int =
        data.getOrNull(position)?.position ?: 0

    fun appendBooks(newData: List<BaseBook>) {
        if (newData.isEmpty()) return
        // With no existing rows, nothing is appended.
        val data = data.lastOrNull() ?: return
        val bookItems = newData.map { RecommendItem(it, 3) }
        // The new last book gets type 5; the first gets type 4 unless the list already ended in a type 5 row,
        // which then turns back into a plain book row.
        bookItems.lastOrNull()?.position = 5
        if (data.position == 5) {
            data.position = 3
        } else {
            // For a single new book this overrides the 5 set above, so it ends as type 4. Three
            // books after a non-5 row become types 4, 3, 5.
            bookItems.firstOrNull()?.position = 4
        }
        addData(bookItems)
    }
}
