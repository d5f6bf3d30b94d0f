package com.velvera.reader.best

/**
 * Wraps an item for the multi-type list. data holds the payload each provider casts, such as
 * Recommend, and type is the view type of the provider that shows it.
 */
class MultipleEntity(
    val data: Any,
    var type: Int
) {
    companion object {
    }
}
