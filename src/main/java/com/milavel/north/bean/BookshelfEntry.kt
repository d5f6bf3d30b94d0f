/*
 * Marker type that shares CatalogChapter with no members of its own.
 */
package com.milavel.north.bean

interface BookshelfEntry : CatalogChapter
