package com.velvera.reader.entity

/**
 * A stateless singleton value; every reference is the same instance.
 */
object Placeholder
