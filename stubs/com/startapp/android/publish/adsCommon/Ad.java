// Stand-in for the StartApp SDK, which no registry here serves: no ad is ever served.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
