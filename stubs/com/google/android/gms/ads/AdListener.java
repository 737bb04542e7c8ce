// Stand-in for the AdMob SDK, which no registry here serves: no ad is ever served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
