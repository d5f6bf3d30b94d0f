package com.velvera.base.util

object DeviceId {

  /** Returns true for missing ids and ids known to be shared by many devices. */
  @JvmStatic
  fun isWrongId(id: String?): Boolean {
    // Null and empty ids are rejected here, before either list is read.
    if (id.isNullOrEmpty()) {
      return true
    }
    if (wrongIds.contains(id)) {
      return true
    }
    // The substring check also rejects ids that contain a listed value, written with or without
    // hyphens.
    for (tmp in wrongIdParts) {
      if (id.contains(tmp)) {
        return true
      }
    }
    return false
  }

  private val wrongIds: List<String> by lazy {
    listOf(
      "1e4a1b03-d1b6-3d8a-974a-826f76e009f4",
      "0",
      "",
      "null",
      "9774d56d682e549c"
    )
  }

  private val wrongIdParts: List<String> by lazy {
    listOf(
      "1e4a1b03-d1b6-3d8a-974a-826f76e009f4",
      "1e4a1b03d1b63d8a974a826f76e009f4"
    )
  }
}
