// Stand-in for Google Mobile Ads: no network, no ads; see README.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
