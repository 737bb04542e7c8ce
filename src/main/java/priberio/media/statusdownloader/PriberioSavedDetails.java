/*
 * Shows saved items one per page in a full-screen ViewPager, and each page is a fragment built
 * from one Priberio_ModelSaved. The list, the starting page and the status come from the launching
 * intent, or from the bundle that onSaveInstanceState wrote if the activity is being recreated.
 * The position field is the shared state: onPageSelected rewrites it, and the round button and
 * onSaveInstanceState read it. On each page change the new page is told it became visible and its
 * direct neighbours are told they are hidden. A save runs off the main thread behind a modal
 * dialog, which onDestroy also closes.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import priberio.media.Santech_Const;
import priberio.media.custom.Priberio_SpotsDialog;
import priberio.media.fragment.PriberioFragmentSavedDetails;
import priberio.media.model.Priberio_ModelSaved;
import priberio.media.utility.PriberioRotateDownTransformer;
import priberio.media.utility.Priberio_FragmentInterfaceDetails;
import priberio.media.utility.Priberio_Utility;

/**
 * Full-screen pager over saved items that opens at the page passed in. The round button copies the
 * shown item into the saved folder when status is STATUS_WHATSAPP, and shares it for any other
 * status.
 */
public class PriberioSavedDetails extends Priberio_BaseActivity {


    private ViewPager pagerStatus;
    /**
     * Stays true only when the opening item is FILE_TYPE_VIDEO. The posted runnable in onCreate
     * checks it once to start that first page, because the page-change listener is added after the
     * first page is set and so never sees it.
     */
    boolean isPlayingStart = true;
    /**
     * Progress dialog of the latest save, shared by copyTask, its delayed dismiss and onDestroy.
     */
    AlertDialog dialog;
    public static final String EXTRA_STATUS = "saved";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_saved";
    public static final String EXTRA_POSITION = "position";
    private ArrayList<Priberio_ModelSaved> listModels;
    private Toolbar toolbar;
    /**
     * Index into listModels of the page on screen. It is set from the intent or saved bundle, then
     * rewritten by onPageSelected, and the button reads it to pick the item to save or share.
     */
    private int position = 0;
    private int status;
    private ImageView fabDownloadStatus;
    private AdView mAdView;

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
        // Clearing FLAG_FORCE_NOT_FULLSCREEN first keeps it from overriding the FLAG_FULLSCREEN
        // request set next.
        PriberioSavedDetails.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        PriberioSavedDetails.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.priberio_status_details);
        // The banner is requested only when ads are switched on; otherwise mAdView stays null and
        // the layout's AdView gets no request.
        if (Santech_Const.isActive_adMob) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // A non-null bundle means a recreation, so the values saved by onSaveInstanceState take
        // the place of the intent's. Both paths default to page 0 and STATUS_WHATSAPP.
        if (savedInstanceState != null) {
            listModels = (ArrayList<Priberio_ModelSaved>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt("status", Priberio_Utility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList<Priberio_ModelSaved>) getIntent().getSerializableExtra(
                    EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra("status", Priberio_Utility.STATUS_WHATSAPP);
        }


        pagerStatus = findViewById(R.id.pagerStatus);
        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);


        // The icon is picked once from status by the same test the click listener uses, so the
        // picture matches the action.
        if (status == Priberio_Utility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);

        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }


        try {
            // A position past the end of the list throws IndexOutOfBoundsException here, before
            // any adapter is set, and the catch at the bottom shows a toast and closes the screen.
            final Priberio_ModelSaved modelStatus = listModels.get(position);
            // Only FILE_TYPE_VIDEO is started automatically on open. Every other type leaves
            // isPlayingStart false, so the first page stays idle until it is selected.
            if (modelStatus.fileType != Priberio_Utility.FILE_TYPE_VIDEO) {
                isPlayingStart = false;
            }


            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);

            // Jumps straight to the requested page. The page-change listener is not attached yet,
            // so onPageSelected is not called for this page.
            pagerStatus.setCurrentItem(position);

            // Posting defers the start until setAdapter and setCurrentItem have been handled.
            // instantiateItem then returns the fragment already added for that page, or builds one
            // through getItem.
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
                // The transformer class is instantiated by reflection, and its checked exceptions
                // are caught, so a failure leaves the pager working with no page animation. The
                // true argument reverses the drawing order of pages.
                pagerStatus.setPageTransformer(true, new TransformerItem(PriberioRotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position field at click time, so it acts on the page shown now,
                    // not the one the screen opened on.
                    Priberio_ModelSaved modelStatus = listModels.get(position);
                    if (status == Priberio_Utility.STATUS_WHATSAPP) {
                        copyTask(modelStatus);
                    } else {
                        Priberio_Utility.shareVideoAndImage(PriberioSavedDetails.this, modelStatus.filePath);
                    }
                }
            });


            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Saves the new page so the button and onSaveInstanceState use it.
                    PriberioSavedDetails.this.position = position;
                    Priberio_FragmentInterfaceDetails playpausevideo = (Priberio_FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (playpausevideo != null) {
                        playpausevideo.fragmentBecameVisible();

                    }
                    // Only neighbours that exist are told to hide. For 3 items with page 2
                    // selected, 2 < 2 fails, so no next page is touched and only page 1 is hidden.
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
            // Shows a toast and finishes rather than leaving an empty pager on screen.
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
        // Resets the static counter in Priberio_Utility to 0 after the activity is torn down.
        Priberio_Utility.interstialAdsCounter = 0;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the same three values onCreate reads back, with status under the literal key
        // "status".
        savedInstanceState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        savedInstanceState.putInt(EXTRA_POSITION, position);
        savedInstanceState.putInt("status", status);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            // Advances only when a later page exists. With 4 items and page 3 showing, 3 < 3 fails
            // and nothing moves.
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }

        }
    }

    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            // Steps back only from page 1 or higher, so page 0 stays where it is.
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button behaves like back, and the event is still passed on to super, whose
            // result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("StaticFieldLeak")
    private void copyTask(final Priberio_ModelSaved modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        // Looks the file up by fileName in the saved folder first, so an existing file only gets a
        // toast and no copy starts.
        if (Priberio_Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            Priberio_Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Created on the main thread before the background work, and kept in the field
                    // so onDestroy can close it if the screen goes first.
                    dialog = new Priberio_SpotsDialog(PriberioSavedDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs on a worker thread; the Boolean it returns reaches onPostExecute on the
                    // main thread.
                    return Priberio_Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The result toast appears at once, while the dialog stays up another 1000 ms.
                    // The Handler is created on the main thread, so the dismiss runs there too.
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

                        // Reads the field when it runs, so it closes whatever dialog is stored
                        // then, and does nothing if onDestroy already dismissed it.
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
            // Builds a fragment from the model at this index. FragmentPagerAdapter keeps fragments
            // it has created in the FragmentManager, so instantiateItem returns an existing one
            // instead of calling this again.
            return PriberioFragmentSavedDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            // An empty list never reaches the adapter, because the get(position) call in onCreate
            // throws first and the screen closes.
            return listModels.size();
        }
    }

    /**
     * Pairs a transformer class with its simple name, which toString returns. onCreate builds one
     * to read clazz and instantiate it.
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
