/*
 * Holds one filter: a fixed key, a changeable current value and its options.
 */
package com.velvera.reader.best.category

class FilterGroup(val key: String, var value: String, var items: List<NameValuePair>)
