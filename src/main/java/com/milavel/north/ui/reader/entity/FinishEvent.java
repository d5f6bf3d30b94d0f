/*
 * Empty event type with no fields; @Keep stops shrinkers removing it.
 */
package com.milavel.north.ui.reader.entity;

import androidx.annotation.Keep;

@Keep
public class FinishEvent {
}
