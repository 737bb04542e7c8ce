/*
 * Shows status items one per page in a full-screen ViewPager and lets the user save or share the
 * page on screen. The list, the starting page and the status come from the intent or, after a
 * recreation, from the bundle onSaveInstanceState wrote. A button click either shows a loaded
 * interstitial, whose close callback then does the save or share and loads the next ad, or does
 * that action at once. Page changes keep the position field current, tell the new page it is
 * visible and tell its neighbours they are hidden. A save runs on an AsyncTask behind a dialog,
 * which onDestroy also closes.
 */
package priberio.media.statusdownloader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import priberio.media.Santech_Const;
import priberio.media.custom.Priberio_SpotsDialog;
import priberio.media.fragment.PriberioFragmentStatusDetails;
import priberio.media.model.Priberio_ModelStatus;
import priberio.media.utility.PriberioRotateDownTransformer;
import priberio.media.utility.Priberio_FragmentInterfaceDetails;
import priberio.media.utility.Priberio_Utility;

/**
 * Full-screen pager over status items that opens at the page passed in. When status is
 * STATUS_WHATSAPP the button copies the item into the saved folder, and otherwise it shares it. A
 * loaded interstitial is shown first.
 */
public class PriberioStatusDetails extends Priberio_BaseActivity {


    private ViewPager pagerStatus;
    /**
     * True only while the opening item is a video. The posted runnable checks it once, because the
     * listener that handles later pages is added after the first page is set.
     */
    boolean isPlayingStart = true;
    /**
     * Dialog of the most recent save, shared by copyTask, its delayed dismiss and onDestroy.
     */
    private AlertDialog dialog;
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    public static final String EXTRA_POSITION = "position";
    private ArrayList<Priberio_ModelStatus> listModels;
    /**
     * Model of the page the screen opened on. Page changes do not update it; the click paths read
     * listModels.get(position) instead.
     */
    Priberio_ModelStatus modelStatus;
    private Toolbar toolbar;
    /**
     * Index of the page on screen, read by the button, the ad close callback and
     * onSaveInstanceState.
     */
    private int position = 0;
    private int status;
    private ImageView fabDownloadStatus;
    /**
     * Always constructed, but given an ad unit, a listener and a request only when ads are
     * switched on. With ads off nothing is ever loaded, so isLoaded stays false and each click
     * runs the action directly.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Builds a fresh request and loads it into the single InterstitialAd. It is called once at
     * start and again after each close, so another ad can be ready for the next click.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PriberioStatusDetails.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        PriberioStatusDetails.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.priberio_status_details);
        mInterstitialAd = new InterstitialAd(this);
        if (Santech_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Does what the click would have done, using the position at the moment the ad
                    // closes. listModels is filled later in onCreate, but this runs only after a
                    // click, and by then the list is set.
                    Priberio_ModelStatus modelStatus = listModels.get(position);
                    if (status == Priberio_Utility.STATUS_WHATSAPP) {
                        copyTask(modelStatus);
                    } else {
                        Priberio_Utility.shareVideoAndImage(PriberioStatusDetails.this, modelStatus.filePath);
                    }
                    // Reloads at once so the next click can again show an ad first.
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }


        // A recreation reads the saved bundle, and a first launch reads the intent; a missing
        // position gives page 0.
        if (savedInstanceState != null) {
            listModels = (ArrayList<Priberio_ModelStatus>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            // Here status is stored and read under EXTRA_STATUS, so the key is "status". The
            // default, STATUS_WHATSAPP, selects the copy action.
            status = savedInstanceState.getInt(EXTRA_STATUS, Priberio_Utility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList<Priberio_ModelStatus>) getIntent().getSerializableExtra(
                    EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra(EXTRA_STATUS, Priberio_Utility.STATUS_WHATSAPP);
        }


        pagerStatus = findViewById(R.id.pagerStatus);
        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);

        // The icon is picked from status by the same test the click and the ad callback use.
        if (status == Priberio_Utility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);

        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }

        try {
            // An out-of-range position throws here, and the catch at the bottom shows a toast and
            // finishes.
            modelStatus = listModels.get(position);
            // Only FILE_TYPE_VIDEO is started automatically on open.
            if (modelStatus.fileType != Priberio_Utility.FILE_TYPE_VIDEO) {
                isPlayingStart = false;
            }
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);

            // Set before the page-change listener is attached, so onPageSelected does not fire for
            // this first page.
            pagerStatus.setCurrentItem(position);

            // Deferred until the adapter and current item have been handled. instantiateItem then
            // finds the fragment already added for this page, or builds it through getItem.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        Priberio_FragmentInterfaceDetails playpausevideo = (Priberio_FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (playpausevideo != null) {
                            playpausevideo.fragmentBecameVisible();
                        }
                    }

                }
            });


            try {
                // Reflective creation of the transformer; a failure is only logged, and the pager
                // runs without animation. The true argument reverses the drawing order.
                pagerStatus.setPageTransformer(true, new TransformerItem(PriberioRotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A loaded ad is shown in place of the action, which then waits for
                    // onAdClosed. With no ad ready, the action runs right away.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Priberio_ModelStatus modelStatus = listModels.get(position);
                        if (status == Priberio_Utility.STATUS_WHATSAPP) {
                            copyTask(modelStatus);
                        } else {
                            Priberio_Utility.shareVideoAndImage(PriberioStatusDetails.this, modelStatus.filePath);
                        }
                    }
                }
            });


            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the field in step so the button, the ad callback and saved state all
                    // act on this page.
                    PriberioStatusDetails.this.position = position;
                    Priberio_FragmentInterfaceDetails playpausevideo = (Priberio_FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (playpausevideo != null) {
                        playpausevideo.fragmentBecameVisible();
                    }
                    // Neighbours are hidden only when they exist. For 5 items with page 0
                    // selected, 0 < 4 hides page 1, and 0 > 0 fails, so no earlier page is
                    // touched.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        playpausevideo = (Priberio_FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);
                        if (playpausevideo != null) {
                            playpausevideo.fragmentBecameHide();
                        }
                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        playpausevideo = (Priberio_FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);
                        if (playpausevideo != null) {
                            playpausevideo.fragmentBecameHide();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A save still in progress has its dialog on this screen's window, which goes with it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Resets the static counter in Priberio_Utility to 0 when this screen is destroyed.
        Priberio_Utility.interstialAdsCounter = 0;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        savedInstanceState.putInt(EXTRA_POSITION, position);
        // Stored under EXTRA_STATUS, the key both read paths in onCreate use.
        savedInstanceState.putInt(EXTRA_STATUS, status);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            // With 5 items and page 4 showing, 4 < 4 fails, so the last page stays put.
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }

        }
    }

    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            // Stops at page 0; any higher page steps back by one.
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as back, and the event still goes on to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("StaticFieldLeak")
    private void copyTask(final Priberio_ModelStatus modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        // An item whose fileName already exists in the saved folder only gets a toast.
        if (Priberio_Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            Priberio_Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shown on the main thread before the copy starts, and held in the field so
                    // onDestroy can close it.
                    dialog = new Priberio_SpotsDialog(PriberioStatusDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The copy runs on a worker thread and returns whether it succeeded.
                    return Priberio_Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The toast shows at once, and the dialog closes 1000 ms later on the main
                    // thread, where this Handler was created.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);

                    if (aBoolean) {
                        Priberio_Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Priberio_Utility.showToast(getApplicationContext(), "Failed to save");

                    }
                }

                class DismissDialogRunnable implements Runnable {
                    @Override
                    public void run() {

                        // Reads the field when it runs, so it acts on the latest dialog and skips
                        // one already dismissed.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }


    private class MyPagerAdapterStatus extends FragmentPagerAdapter {

        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds one fragment per page from its model. FragmentPagerAdapter keeps created
            // fragments, so instantiateItem reuses them instead of calling this again.
            return PriberioFragmentStatusDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            // An empty list never reaches here, because onCreate's get(position) throws first and
            // the screen closes.
            return listModels.size();
        }
    }

    /**
     * Holds a transformer class and its simple name, which toString returns; onCreate uses clazz
     * to create the transformer.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }


}
