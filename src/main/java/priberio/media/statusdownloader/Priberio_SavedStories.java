/*
 * Activity listing saved images and videos in a swipe-to-refresh RecyclerView. onCreate starts the
 * ad SDK, wires the buttons and fills the adapter synchronously through the static getListFile,
 * which returns the list field itself. A swipe runs getFileList, which empties that list and
 * starts getRefresh. getRefresh reads files off the main thread through
 * Priberio_Utility.getListFileAsSaved and copies them back into the same list on the main thread.
 * The delete button only toggles the adapter's delete mode and its own icon.
 */
package priberio.media.statusdownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import priberio.media.Santech_Const;
import priberio.media.adapter.Priberio_SaveAdapter;
import priberio.media.model.Priberio_ModelSaved;
import priberio.media.utility.Priberio_MyLinearLayoutManager;
import priberio.media.utility.Priberio_Utility;

public class Priberio_SavedStories extends Activity {
    Context con;
    MenuItem menuDelete;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * Static, and overwritten by every getListFile call with the folder it last listed, so all
     * instances of this activity share it.
     */
    static File fileDirecoty;
    private RecyclerView recyclerViewStatus;
    public static String EXTRA_STATUS = "status_a";
    ImageView back, delete;
    private LinearLayout layoutEmpty;
    /**
     * One object for the activity's lifetime: it is passed to the adapter in onCreate, then
     * cleared and refilled in place by getFileList and getRefresh.
     */
    ArrayList<Priberio_ModelSaved> list = new ArrayList<>();
    private Priberio_SaveAdapter adapterSaved;
    /**
     * Never reassigned here, so the first load and every refresh read the saved folder and skip
     * the STATUS_WHATSAPP branches.
     */
    private int status = Priberio_Utility.STATUS_SAVED;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, Santech_Const.StartAPP_id, true);
        setContentView(R.layout.priberio_status_saved_stories);
        StartAppAd.showAd(Priberio_SavedStories.this);
        con = this;
        back = findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new DeleteModeClickListener());
        recyclerViewStatus = findViewById(R.id.recyclerViewStatus);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // The first load runs synchronously on the main thread and does not update layoutEmpty;
        // only refreshes go through getRefresh and set the empty view.
        adapterSaved = new Priberio_SaveAdapter(this, getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new Priberio_MyLinearLayoutManager(this));
        recyclerViewStatus.setAdapter(adapterSaved);
        swipeToRefresh.setOnRefreshListener(new refreshListener());
        findViewById(R.id.txtBtnOpenWhatsApp)
                .setBackgroundResource(Priberio_Utility.getClickableBG(con));
        findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsapp());
    }
    class openWhatsapp implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Priberio_Utility.openWhatsApp(con);
        }
    }
    /**
     * Clears the caller's list, fills it and returns that same object; the list stays empty if the
     * folder is missing or is not a directory. In STATUS_WHATSAPP mode, recent a.jpg and b.png
     * with a.jpg already saved leave only b.png. Names whose guessed MIME type is neither image
     * nor video are dropped.
     */
    public static ArrayList<Priberio_ModelSaved> getListFile(int status, ArrayList<Priberio_ModelSaved> list) {
        list.clear();
        fileDirecoty = status == Priberio_Utility.STATUS_WHATSAPP ? getWhatsappStatusDir() : getSavedDir();
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<>();
            if (status == Priberio_Utility.STATUS_WHATSAPP) {
                ArrayList<File> listModiAsList = new ArrayList<>(Arrays.asList(fileDirecoty.listFiles(new RecentFileFilter(System.currentTimeMillis()))));
                File savedDir = getSavedDir();
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                ArrayList<File> equalFile = new ArrayList<>();
                Iterator<File> it = listModiAsList.iterator();
                while (it.hasNext()) {
                    File fileLastModi = it.next();
                    // A null listing of the saved folder counts as empty, so no status file is
                    // excluded.
                    for (File fileSaved : savedFiles == null ? new File[0] : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }

                }
                // Matches are removed only after the loop, because removing them from
                // listModiAsList inside it would make the next iterator call throw
                // ConcurrentModificationException.
                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);
            } else {
                listFilesArray.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFilesArray) {
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new Priberio_ModelSaved(Priberio_Utility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new Priberio_ModelSaved(Priberio_Utility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return list;
    }

    /**
     * Does nothing if the delete view was not found; otherwise flips the adapter's mode and shows
     * the abort icon while delete mode is on.
     */
    private void toggleDeleteMode() {
        if (delete != null) {
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                delete.setImageResource(R.drawable.ic_menu_delete);
            } else {
                adapterSaved.setDeleteMode(true);
                delete.setImageResource(R.drawable.ic_menu_delete_abort);
            }
        }
    }

    /**
     * Guesses the MIME type from the name's extension only and never reads the file: x.jpg gives
     * image/jpeg and true, while an unknown extension gives null and false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Returns Pictures/Status Downloader under external storage and creates it when absent; the
     * result is null only if that mkdirs fails. A path that already exists is returned without a
     * directory check.
     */
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + "Pictures" + File.separator + "Status Downloader" + File.separator);
        if (!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }

    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator +
                "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Clears the rows and shows the spinner before the background load so stale entries vanish;
     * getRefresh later hides the spinner and sets the empty view.
     */
    @SuppressLint("WrongConstant")
    private void getFileList() {
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new getRefresh().execute();

    }

    class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    /**
     * Reads the files through getListFileAsSaved using the current status, and onPostExecute puts
     * them into list on the main thread. In STATUS_WHATSAPP mode it also marks entries whose file
     * name already exists in the saved directory.
     */
    class getRefresh extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and copied into list only in onPostExecute, so the list
         * shared with the adapter changes only on the main thread.
         */
        private final ArrayList<Priberio_ModelSaved> files = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... Void) {
            // Any exception while listing is printed and swallowed, so onPostExecute still runs
            // and shows whatever was collected, possibly nothing.
            try {
                Priberio_Utility.getListFileAsSaved(status, files);
                if (status == Priberio_Utility.STATUS_WHATSAPP) {
                    for (Priberio_ModelSaved modelStatus : files) {
                        if (Priberio_Utility.isFileExistInSavedDire(new File(modelStatus.filePath).getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            // Clear plus addAll keeps the same list object; the empty layout becomes visible only
            // when no file was found.
            list.clear();
            list.addAll(files);
            adapterSaved.notifyDataSetChanged();
            layoutEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            swipeToRefresh.setRefreshing(false);
        }
    }

    class deleteListener implements Priberio_SaveAdapter.Listener {

        @Override
        public void onListClearListener() {
            if (menuDelete != null) {
                menuDelete.setIcon(R.drawable.ic_menu_delete);
            }
        }
    }

    class DeleteModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleDeleteMode();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    // Accepts only files modified within the last 24 hours.
    static class RecentFileFilter implements FileFilter {
        private final long currentMillis;

        RecentFileFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            // A file modified 25 hours earlier gives 90,000,000 > 86,400,000 and is rejected; a
            // lastModified after currentMillis gives a negative difference and passes.
            return ((currentMillis - file.lastModified()) <= (86_400_000));
        }
    }
}
