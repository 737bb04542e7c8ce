/*
 * Holds public static, non-final settings that other classes read: the package name used to build
 * a share link, a StartApp id, store links opened by buttons, privacy-policy markup and its URL,
 * and the AdMob banner switch.
 */
package priberio.media;

public class Santech_Const {

    public static String appPackageName = "priberio.media.statusdownloader";

    public static String StartAPP_id = "YOUR_STARTAPP_APP_ID";

    public static String VideoPlayer= "https://play.google.com/store/apps/details?id=com.example.videoplayer";

    public static String StatusForWhatsapp= "https://play.google.com/store/apps/details?id=com.example.statussaver";

    public static String VideoStatus= "https://play.google.com/store/apps/details?id=com.example.videostatus";

    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Studio";

    public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'> ( Ads by Example Studio )</a>";

    public static String PRIVACY_POLICY_URL = "http://privacy.example/privacy-policy.html";

    /**
     * When false, TapToStartActivity skips the banner lookup and load, but its interstitial still
     * loads.
     */
    public static boolean isActive_adMob=true;

}
