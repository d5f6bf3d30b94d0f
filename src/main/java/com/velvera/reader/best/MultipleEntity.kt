package com.velvera.reader.best

/**
 * Wraps an item for the multi-type list. data holds the payload each provider casts, such as
 * Recommend.
 */
class MultipleEntity(
    val data: Any,
    var position: Int
) {
    companion object {
    }
}
