/*
 * Saves and reads the gender string under the "gender" key in ConfigPrefs, defaulting to the male
 * value; isFemale compares it to the female value.
 */
package com.velvera.reader.entity

import com.velvera.base.util.ConfigPrefs

object GenderPrefs {
    fun isFemale(): Boolean = getGender() == Gender.FEMALE.value
}

fun setGender(gender: String) {
    ConfigPrefs.putString("gender", gender)
}

fun getGender(): String = ConfigPrefs.getString("gender", Gender.MALE.value)
