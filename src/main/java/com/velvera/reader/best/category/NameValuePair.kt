/*
 * Pairs a name with a value; FilterGroup keeps lists of these.
 */
package com.velvera.reader.best.category

class NameValuePair(val name: String, val value: String)
