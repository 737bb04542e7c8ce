// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever served.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    void sendImpression(Context context);

    void sendClick(Context context);

    Bitmap getImageBitmap();

    String getTitle();
}
