package com.velvera.reader.best.category

/**
 * Collects named events and sends them in batches when flush is called.
 */
interface EventReporter {
    fun report(name: String, value: String)

    fun flush()
}
