// Stand-in for the ad network's listener, not the real library: only the member Option uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() { }
}
