/*
 * Shows a start screen that initializes StartApp and OneSignal, shows a StartApp ad, loads an
 * AdMob banner, a StartApp native ad and an AdMob interstitial, and on newer Android releases asks
 * for storage and camera access. The Tap to Start button checks connectivity through the nested
 * CheckNetwork helper. Offline, a dialog closes the activity. Online, it sets startTapped and then
 * either shows a loaded interstitial, whose close handler opens Priberio_StatusStart, or opens
 * that screen at once. Other buttons open store links from Santech_Const, a share chooser or the
 * privacy policy screen. The native ad listener fills imgFreeApp and txtFreeApp, and freeAppClick
 * reports clicks on that ad.
 */
package priberio.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import priberio.media.statusdownloader.R;
import priberio.media.statusdownloader.Priberio_StatusStart;
import priberio.media.utility.Priberio_Utility;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class TapToStartActivity extends Activity {

    CardView BtnShareAPP;
    CardView BtnRateApp;
    CardView btnTapToStart;
    /**
     * Tags the permission request so onRequestPermissionsResult can match the answer to it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Context mContext;
    private Activity activity;
    /**
     * Created in onCreate and shared by its own close listener and the Tap to Start handler, which
     * decides between showing it and navigating directly.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set to 1 by the Tap to Start button. onAdClosed opens Priberio_StatusStart only when it is 1,
     * so an interstitial closed before any tap leads nowhere.
     */
    int startTapped;
    /**
     * Looked up and loaded only when Santech_Const.isActive_adMob is true, so otherwise it stays
     * null.
     */
    private AdView mAdView;
    LinearLayout ll_privacyPolicy;
    CardView Btn_First,Btn_Second,Btn_Three;
    TextView First,Second,Third;

    /**
     * The ad unit id must already be set on mInterstitialAd, which onCreate does before its first
     * call here. Another load is requested only after an ad closes with startTapped at 1.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is initialized first because the StartApp interstitial below and the native ad
        // load depend on the SDK being ready.
        StartAppSDK.init(this, Santech_Const.StartAPP_id, true);
        setContentView(R.layout.taptostartactivity);
        OneSignal.startInit(this).init();

        StartAppAd.showAd(this);


        First = findViewById(R.id.first);
        First.setSelected(true);
        Second = findViewById(R.id.second);
        Second.setSelected(true);
        Third = findViewById(R.id.third);
        Third.setSelected(true);

        if (Santech_Const.isActive_adMob) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // checkPermission reads mContext and requestPermission reads activity, so both are
        // assigned before the permission check below.
        mContext = this;
        activity = this;

        // Runs only on API levels above Lollipop, that is 22 and up. If either storage or camera
        // access is missing, both are requested together.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            if (!checkPermission()) {
                requestPermission();
            }
        }

        mInterstitialAd = new InterstitialAd(this);

        // The native ad listener writes into these views, so they are found before the load
        // starts. If either is absent, the listener leaves them unfilled.
        imgFreeApp = findViewById(R.id.imgFreeApp);
        txtFreeApp = findViewById(R.id.txtFreeApp);

        if (txtFreeApp != null)
            txtFreeApp.setText("Loading Native Ad...");
        // Asks for one native ad with its bitmap downloaded automatically. The result or the
        // failure arrives in nativeAdListener.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2), nativeAdListener);

        // The unit id has to be set before requestNewInterstitial runs, so it comes ahead of the
        // first load.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // startTapped is never reset to 0, so after the first tap every later close also
                // navigates. A close with startTapped at 0 does not trigger a reload.
                if(startTapped==1){
                    Intent i = new Intent(TapToStartActivity.this, Priberio_StatusStart.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    requestNewInterstitial();
                }
            }
        });

        requestNewInterstitial();

        // initViews looks views up by id, so the layout must be set first.
        initViews();

        Btn_First=findViewById(R.id.btn_first);

        Btn_Second=findViewById(R.id.btn_second);

        Btn_Three=findViewById(R.id.btn_third);

        // Each of the three buttons opens a store link with ACTION_VIEW. If no app can handle the
        // URL, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Btn_First.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Santech_Const.VideoPlayer)));

                } catch (ActivityNotFoundException anfe) {
                    Priberio_Utility.showToast(TapToStartActivity.this, "Not any app to handle this action");

                }
            }
        });

        Btn_Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Santech_Const.StatusForWhatsapp)));

                } catch (ActivityNotFoundException anfe) {
                    Priberio_Utility.showToast(TapToStartActivity.this, "Not any app to handle this action");

                }
            }
        });

        Btn_Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Santech_Const.VideoStatus)));

                } catch (ActivityNotFoundException anfe) {
                    Priberio_Utility.showToast(TapToStartActivity.this, "Not any app to handle this action");

                }
            }
        });


    }

    /**
     * Wires the privacy row and the share, rate and Tap to Start buttons, and sets Calligraphy's
     * default font path. It must run after setContentView, because every lookup here would return
     * null before the layout exists.
     */
    private void initViews() {

        ll_privacyPolicy = findViewById(R.id.ll_inter_privacy);
        ll_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                // Clear the activities above the target from the stack
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/circular_std_book.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        BtnShareAPP = findViewById(R.id.btnshareapp);
        btnTapToStart=findViewById(R.id.btnTapToStart);
        BtnRateApp=findViewById(R.id.btnrateapp);


        BtnShareAPP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The subject is the app name followed by a fixed suffix.
                String shareSubText = getString(R.string.app_name) + "- The Great App";

                final String appPackageName = Santech_Const.appPackageName;
                String shareBodyText = "https://play.google.com/store/apps/details?id=" + appPackageName;

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubText);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                // Wrapping the intent in a chooser makes the user pick the target app each time.
                startActivity(Intent.createChooser(shareIntent, "Share With"));
            }
        });

        btnTapToStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CheckNetwork.isInternetAvailable(TapToStartActivity.this)) {
                    startTapped = 1;
                    // If the interstitial has not loaded yet, the next screen opens immediately.
                    // Otherwise navigation waits for onAdClosed.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {

                        Intent i = new Intent(TapToStartActivity.this, Priberio_StatusStart.class);
                        // If Priberio_StatusStart is already in the task, the activities above it
                        // are cleared.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TapToStartActivity.this);
                    // Because the dialog is not cancelable, back and outside touches do nothing.
                    // Its only button finishes this activity.
                    builder.setMessage("Please Connect Internet.....")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    finish();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        BtnRateApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The rate button opens the developer page URL held in SHARE_APP.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Santech_Const.SHARE_APP)));
                } catch (ActivityNotFoundException anfe) {
                    Priberio_Utility.showToast(TapToStartActivity.this, "Not any app to handle this action");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when both storage write and camera are granted, so one missing permission
     * is enough to trigger a request for both.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(mContext, CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults follow the order of the array passed in requestPermission, which is
                // storage first and camera second.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

        }
    }

    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;
    /**
     * Built in a field initializer with this activity as its context, so it exists before onCreate
     * starts the load.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Holds the first native ad received. freeAppClick does nothing while it is null.
     */
    private NativeAdDetails nativeAd = null;

    /**
     * When ads arrive, the first one is kept, an impression is sent, and its image and title go
     * into the views if both exist. If the list comes back empty, nativeAd keeps any earlier
     * value, and a non-null earlier ad gets another impression.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad ad) {
            // Get Native Ads list
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();    // get NativeAds list

            // Prepare the views with the native ad
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);   // Get the first NativeAd in the list
            }


            if (nativeAd != null) {
                // Send event that specified ad was shown to user
                nativeAd.sendImpression(TapToStartActivity.this);
                if(imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());   // load the AppThumbnail to main ImageView
                    txtFreeApp.setText(nativeAd.getTitle());   // load the AppName to the TextView
                }
            }
        }

        // Only the text changes on failure, and nativeAd keeps whatever it held before.
        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // Error occurred while requesting ad
            // Set text to txtFreeApp
            if(txtFreeApp != null)
                txtFreeApp.setText("Error while loading Native Ad");
        }
    };

    /**
     * Has the public void method(View) form that a layout onClick attribute calls, and reports a
     * click on the held native ad to StartApp.
     */
    public void freeAppClick(View view){
        if(nativeAd != null)
            nativeAd.sendClick(TapToStartActivity.this);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads the active network through ConnectivityManager. With no active network, or one that
     * is not connected, it returns false.
     */
    public static class CheckNetwork {

        private static final String TAG = CheckNetwork.class.getSimpleName();

        public static boolean isInternetAvailable(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {

                Log.d(TAG, "no internet connection");
                return false;
            } else {
                // An active network that is not yet connected, for example one still connecting,
                // counts as having no internet.
                if (networkInfo.isConnected()) {
                    Log.d(TAG, " internet connection available...");
                    return true;
                } else {
                    Log.d(TAG, " internet connection");
                    return false;
                }
            }
        }
    }
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
}
