// Stand-in for the Play services "not available" error that the place picker may declare.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
