package com.velvera.reader.entity

import com.velvera.base.util.getString
import com.velvera.base.util.setString

/**
 * A missing stored gender falls back to male, so this is then false.
 */
fun isFemale(): Boolean = getGender() == Gender.FEMALE.value

fun setGender(gender: String) {
    setString("gender", gender)
}

fun getGender() = getString("gender", Gender.MALE.value)
