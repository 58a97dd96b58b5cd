// Stand-in for the Facebook Audience Network SDK: no network, no ads; see README.
package com.facebook.ads;

public class AdError {
}
