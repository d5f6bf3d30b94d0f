/*
 * Wraps a row payload of any kind with a changeable integer type.
 */
package com.velvera.reader.best.category

class ProviderItem(val item: Any, var type: Int) {
    companion object
}
