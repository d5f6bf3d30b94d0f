package com.velvera.base.core

/** [ResultCallback] for Java callers that extend a class. */
abstract class BridgeResult : ResultCallback
