/*
 * Stand-in for the Google Mobile Ads initialization status, which no package registry serves
 * here. It has no members, since the app reads none.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
