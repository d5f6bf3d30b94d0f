/*
 * Builds the row list for a category browse screen: filter rows at the top, then books appended
 * page by page. Three FilterGroups hold the selected value and option list for gender, category id
 * and status. The same group instances go into the filter adapters, which share one listener and
 * become rows of type 1 or 2. initFilterItems replaces every row through setNewInstance, so
 * calling it after addBooks discards the loaded books.
 */
package com.velvera.reader.best.category

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.north.xstt.R
import com.velvera.base.util.getStringRes
import com.velvera.base.util.toTraditional
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.BookInfo
import com.velvera.reader.entity.BookStatus
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.GenderPrefs

class AllCategoryAdapter(
    _gender: Gender,
    _classId: String,
    private val listener: FilterListener
) : BaseProviderMultiAdapter<ProviderItem>(), LoadMoreModule {

    /**
     * Puts the preferred gender first, based on GenderPrefs.isFemale().
     */
    val gender by lazy {
        FilterGroup(
            "gender", _gender.value, if (GenderPrefs.isFemale()) listOf(
                NameValuePair(Gender.FEMALE.title, Gender.FEMALE.value),
                NameValuePair(Gender.MALE.title, Gender.MALE.value)
            ) else listOf(
                NameValuePair(Gender.MALE.title, Gender.MALE.value),
                NameValuePair(Gender.FEMALE.title, Gender.FEMALE.value)
            )
        )
    }
    /**
     * Starts with only the "all" option ("0"); setCategories fills in the real categories later.
     */
    val category by lazy {
        FilterGroup(
            "cid", _classId, listOf(
                NameValuePair(getStringRes(R.string.quanbu), "0")
            )
        )
    }
    /**
     * "0" means all statuses, so no status filter is applied at first.
     */
    val status by lazy {
        FilterGroup(
            "status", "0", listOf(
                NameValuePair(getStringRes(R.string.quanbu), "0"),
                NameValuePair(BookStatus.FINISH.title, BookStatus.FINISH.value),
                NameValuePair(BookStatus.WRITING.title, BookStatus.WRITING.value)
            )
        )
    }
    private val genderAdapter by lazy { AllCategoryFilterAdapter(gender, listener) }
    private val categoryAdapter by lazy { AllCategoryFilterTagAdapter(category, listener) }
    private val statusAdapter by lazy { AllCategoryFilterAdapter(status, listener) }

    init {
        addItemProvider(FilterLineProvider())
        addItemProvider(FilterTagProvider())
        addItemProvider(BookProvider())
        addItemProvider(BookFirstProvider())
    }

    /**
     * If the current id is not in the new list, the selection falls back to "0". For example,
     * class id "12" with no item whose id is "12" becomes "0". Items with a null id also map to
     * "0".
     */
    fun setCategories(items: List<BookInfo>) {
        val selected = items.find { it.id == category.value }
        category.value = selected?.id ?: "0"
        category.items = mutableListOf(
            NameValuePair(getStringRes(R.string.quanbu), "0")
        ).apply {
            addAll(items.map {
                NameValuePair(
                    it.title.toString().toTraditional(),
                    it.id ?: "0"
                )
            })
        }
    }

    /**
     * A position outside the list gives type 0.
     */
    override fun getItemType(data: List<ProviderItem>, position: Int): Int {
        return data.getOrNull(position)?.type ?: 0
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Tells the listener whenever a row attaches or detaches, so it can follow the scroll.
        listener.onRowsScrolled()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        listener.onRowsScrolled()
    }

    /**
     * Joins the gender name with "·category" and "·status", leaving out any part set to "0". For
     * example, male with category X and status "0" gives "Male·X".
     */
    val selectedText: String
        get() = (gender.items.find { it.value == gender.value }?.name
            ?: "") + (category.items.find { it.value != "0" && it.value == category.value }
            ?.name?.let { "·${it}" }
            ?: "") + (status.items.find { it.value != "0" && it.value == status.value }
            ?.name?.let { "·${it}" }
            ?: "")

    /**
     * The gender row is shown only when its adapter has more than one option.
     */
    fun initFilterItems() {
        val items =
            if (genderAdapter.itemCount > 1) mutableListOf(
                ProviderItem(genderAdapter, 1),
                ProviderItem(categoryAdapter, 2),
                ProviderItem(statusAdapter, 1)
            ) else mutableListOf(
                ProviderItem(categoryAdapter, 2),
                ProviderItem(statusAdapter, 1)
            )
        setNewInstance(items)
    }

    /**
     * Books are type 3. If the last row is not a book, meaning the list holds only filters or is
     * empty, the first new book becomes type 4. Later pages therefore stay type 3.
     */
    fun addBooks(list: List<BaseBook>) {
        val books = list.map { ProviderItem(it, 3) }
        // When no book is shown yet, the first new book uses the first-book layout
        if (data.lastOrNull()?.type !in 3..4) {
            books.firstOrNull()?.type = 4
        }
        addData(books)
    }
}
