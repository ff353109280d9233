// Stand-in for the Play services "repairable" error that the place picker may declare.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
