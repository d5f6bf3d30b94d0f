package com.velvera.reader.best

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.Recommend

class RecommendAdapter : BaseProviderMultiAdapter<MultipleEntity>(), LoadMoreModule {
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
                2 -> MultipleEntity(it, 1)
                3 -> MultipleEntity(it, 2)
                else -> MultipleEntity(it, 6)
            }
        }.toMutableList())
    }


    override fun getItemType(data: List<MultipleEntity>, position: Int): Int =
        data.getOrNull(position)?.type ?: 0

    fun appendBooks(newData: List<BaseBook>) {
        if (newData.isEmpty()) return
        // With no existing rows, nothing is appended.
        val data = data.lastOrNull() ?: return
        val bookItems = newData.map { MultipleEntity(it, 3) }
        // The new last book gets type 5; the first gets type 4 unless the list already ended in a type 5 row,
        // which then turns back into a plain book row.
        bookItems.lastOrNull()?.type = 5
        if (data.type == 5) {
            data.type = 3
            // Redrawn as a middle card: it is no longer the last
            setData(this.data.lastIndex, data)
        } else {
            // For a single new book this overrides the 5 set above, so it ends as type 4. Three
            // books after a non-5 row become types 4, 3, 5.
            bookItems.firstOrNull()?.type = 4
        }
        addData(bookItems)
    }
}
