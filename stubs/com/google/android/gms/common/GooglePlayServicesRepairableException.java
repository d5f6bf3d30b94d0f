// Stand-in for Google Play services (basement): Play services need repair; the stand-ins never throw it.
package com.google.android.gms.common;

/**
 * Holds no status code or intent, unlike the Play services class.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
