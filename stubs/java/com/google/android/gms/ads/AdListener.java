// Stand-in for the ads SDK's AdListener (the ads service is not rebuilt). No ad ever loads, so the
// stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
