// Stands in for Google Mobile Ads' AdSize: only the BANNER size the app names.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * No size here, unlike the library's 320x50 dp banner.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
