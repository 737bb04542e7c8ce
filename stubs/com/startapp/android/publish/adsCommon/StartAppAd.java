// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever served.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }
}
