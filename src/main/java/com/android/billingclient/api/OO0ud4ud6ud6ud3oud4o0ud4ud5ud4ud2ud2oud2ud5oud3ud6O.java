package com.android.billingclient.api;

/**
 * Declares no members, so it holds no state and offers no behaviour.
 */
final class OO0ud4ud6ud6ud3oud4o0ud4ud5ud4ud2ud2oud2ud5oud3ud6O {
}
