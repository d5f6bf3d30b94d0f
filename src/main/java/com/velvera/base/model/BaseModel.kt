package com.velvera.base.model

/** Base of the models a BaseViewModel creates; NovelModel and DefaultModel extend it. */
open class BaseModel

/** The model of view models that call no server themselves. */
class DefaultModel : BaseModel()
