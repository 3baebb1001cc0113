// Stands in for Google Play services' analytics Tracker: it tracks nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {}
}
