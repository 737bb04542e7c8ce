/*
 * Lists image and video files from one of two folders in a scrolling list, with pull-to-refresh
 * and a delete mode toggled from the options menu. The first fill runs synchronously through
 * getListFile in onCreateView; later refreshes come from getFileList, which empties the shared
 * list and starts a getRefresh task that reads into its own list and publishes it on the main
 * thread. Refreshes start on resume, on becoming visible and on a swipe. Delete mode lives in the
 * adapter; the static menu item only mirrors it through its icon and is reset on pause and when
 * the menu is destroyed.
 */
package priberio.media.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import priberio.media.adapter.Priberio_SaveAdapter;
import priberio.media.model.Priberio_ModelSaved;
import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_FragmentInterface;
import priberio.media.utility.Priberio_MyLinearLayoutManager;
import priberio.media.utility.Priberio_Utility;

/**
 * Lists image and video files, newest first. status picks the listing; STATUS_WHATSAPP (the
 * default) means files changed within the last day.
 */
public class PriberioFragmentSaved extends Priberio_BaseFragment implements Priberio_FragmentInterface {

    /**
     * Bundle key for the listing mode, written by newInstance and read in onCreateView.
     */
    public static String EXTRA_STATUS = "status_a";
    /**
     * getListFile returns this same object and it is handed to the adapter; later refreshes clear
     * and refill it in place and then call notifyDataSetChanged.
     */
    ArrayList<Priberio_ModelSaved> list = new ArrayList<>();
    private SwipeRefreshLayout swipeToRefresh;
    private RecyclerView recyclerViewStatus;
    private View layoutEmpty;
    private Priberio_SaveAdapter adapterSaved;
    private int status;
    /**
     * Static and overwritten by every getListFile call, so it holds the directory from the most
     * recent call of any instance.
     */
    static File fileDirecoty;
    /**
     * Static; stays null until onCreateOptionsMenu runs, which is why every use checks it first.
     */
    static MenuItem menuDelete;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.priberio_status_fragment_status, container, false);
        // Arguments are expected from newInstance; a fragment built with the bare constructor has
        // none, and this call then throws.
        status = getArguments().getInt(EXTRA_STATUS, Priberio_Utility.STATUS_WHATSAPP);
        setHasOptionsMenu(true);
        recyclerViewStatus = v.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = v.findViewById(R.id.layoutEmpty);
        swipeToRefresh = v.findViewById(R.id.swipeToRefresh);
        // The first fill reads the folder synchronously on the main thread; later fills run in
        // getRefresh.
        adapterSaved = new Priberio_SaveAdapter(getContext(),getListFile(status, list),status);
        recyclerViewStatus.setLayoutManager(new Priberio_MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterSaved);

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFileList();
            }
        });

        v.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Priberio_Utility.getClickableBG(getActivity()));
        v.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsApp());
        adapterSaved.setListener(new deleteListener());
        return v;
    }

    /**
     * Clears the given list, refills it in place and returns that same list. Images become
     * FILE_TYPE_IMAGE and videos FILE_TYPE_VIDEO; all other files are skipped.
     */
    public static ArrayList<Priberio_ModelSaved> getListFile(int status,ArrayList<Priberio_ModelSaved> list) {
        list.clear();
        // STATUS_WHATSAPP reads the fixed status folder; every other status value reads the saved
        // folder.
        fileDirecoty = status == Priberio_Utility.STATUS_WHATSAPP ? getWhatsappStatusDir() : getSavedDir();
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<>();
            if (status == Priberio_Utility.STATUS_WHATSAPP) { // files changed within the last day, minus those with a name already in the saved folder
                final long currentMillis = System.currentTimeMillis();
                FileFilter fileFilter24h = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // 86400000 ms is 24 h. Example: a file changed 25 h ago gives 90000000,
                        // which is more than the limit, so it is rejected.
                        return currentMillis - pathname.lastModified() <= 86400000L;
                    }
                };
                ArrayList<File> listModiAsList = new ArrayList<File>(Arrays.asList(fileDirecoty.listFiles(fileFilter24h)));
                File savedDir = getSavedDir();
                // A missing saved folder yields null here, and the loop below treats that as an
                // empty array.
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                ArrayList<File>equalFile = new ArrayList<>();
                for (File fileLastModi:listModiAsList){
                    for (File fileSaved : savedFiles == null ? new File[0] : savedFiles){
                        // Matching is by file name only, so "a.jpg" in both folders is dropped
                        // even if the contents differ.
                        if (fileLastModi.getName().equals(fileSaved.getName())){
                            equalFile.add(fileLastModi);
                        }
                    }
                }
                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);

            }else {
                listFilesArray.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            // Newest modification time comes first.
            Collections.sort(listFilesArray,LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFilesArray) {
                // The type comes from the file name's extension alone; for example "clip.mp4" maps
                // to a video type, while a name with no known extension is neither type and is
                // skipped.
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new Priberio_ModelSaved(Priberio_Utility.FILE_TYPE_IMAGE, file.getAbsolutePath(),file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new Priberio_ModelSaved(Priberio_Utility.FILE_TYPE_VIDEO, file.getAbsolutePath(),file.getName()));
                }
            }
        }
        return list;
    }
    public static boolean isImageFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        // guessContentTypeFromName returns null for an unknown extension, so such a file counts as
        // neither image nor video.
        return mimeType != null && mimeType.startsWith("image");
    }
    public static boolean isVideoFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        return mimeType != null && mimeType.startsWith("video");
    }
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        // The folder sits under external storage at Pictures/Status Downloader.
        File file = new File(Environment.getExternalStorageDirectory()+ File.separator+"Pictures"+ File.separator+"Status Downloader"+File.separator);
        // Only creates the folder when it is missing; if mkdirs fails the method returns null,
        // which getListFile guards against.
        if (!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) return null;
        }
        return file;
    }

    public static File getWhatsappStatusDir() {
        // No existence check here; getListFile checks that the folder exists and is a directory
        // before listing.
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * The only path in this class that sets the arguments onCreateView reads.
     */
    public static PriberioFragmentSaved newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS, status);
        PriberioFragmentSaved fragment = new PriberioFragmentSaved();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fragmentBecameVisible() {
        // Both this and onResume start a refresh, so two tasks can overlap; each onPostExecute
        // replaces the whole list, and the task that finishes last wins.
        getFileList();
    }
    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_delete, menu);
            menuDelete = menu.findItem(R.id.menuDelete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Delete mode is cleared whenever the menu goes away, so it never outlives its toggle
        // item.
        adapterSaved.setDeleteMode(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.menuDelete) {
            toggleDeleteMode();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Does nothing until the menu exists; otherwise it flips the adapter's mode and swaps the icon
     * to match the new mode.
     */
    private void toggleDeleteMode() {
        if (menuDelete != null) {
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                menuDelete.setIcon(R.drawable.ic_menu_delete);
            } else {
                adapterSaved.setDeleteMode(true);
                menuDelete.setIcon(R.drawable.ic_menu_delete_abort);
            }
        }
    }

    /**
     * Resets the menu icon to plain delete; the adapter's own delete mode is not changed here.
     */
    public class deleteListener implements Priberio_SaveAdapter.Listener{

        deleteListener() {
        }

        @Override
        public void onListClearListener() {
            if (menuDelete!=null)
            menuDelete.setIcon(R.drawable.ic_menu_delete);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen always ends delete mode and restores the icon.
        if (adapterSaved!=null)adapterSaved.setDeleteMode(false);
        if (menuDelete!=null)menuDelete.setIcon(R.drawable.ic_menu_delete);
        super.onPause();
    }
    @SuppressLint("WrongConstant")
    private void getFileList() {
        // Order matters: the old rows are cleared and the adapter notified before the background
        // read starts. The spinner set here is stopped in onPostExecute.
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        // A fresh task is needed on each call, since an AsyncTask can be executed only once.
        new getRefresh().execute();
    }

    /**
     * Button handler that passes the host activity to Priberio_Utility.openWhatsApp.
     */
    class openWhatsApp implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Priberio_Utility.openWhatsApp(getActivity());
        }
    }
    /**
     * Reads the files into a list of its own in the background. onPostExecute runs on the main
     * thread, puts them into list and notifies the adapter even if an exception was printed.
     */
    class getRefresh extends AsyncTask<Void,Void,Void>{
        /**
         * Private to this task, so the shared list is never half-filled while the adapter reads
         * it.
         */
        private final ArrayList<Priberio_ModelSaved> files = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Fills files for the current status; the shared list is left untouched until
                // onPostExecute.
                Priberio_Utility.getListFileAsSaved(status,files);
                // In STATUS_WHATSAPP mode, entries whose file name already exists in the saved folder
                // are marked isDownloaded.
                if (status == Priberio_Utility.STATUS_WHATSAPP) {
                    for (Priberio_ModelSaved modelStatus:files){
                        // Only the name part of the path is compared against the saved folder.
                        String fileName = new File(modelStatus.filePath).getName();
                        if (Priberio_Utility.isFileExistInSavedDire(fileName)){
                            modelStatus.isDownloaded = true;
                        }
                    }
                }
            }catch (Exception e){
                // Whatever was read before the failure is still published in onPostExecute.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            list.clear();
            list.addAll(files);
            adapterSaved.notifyDataSetChanged();
            // The empty view shows only when nothing was found.
            layoutEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            swipeToRefresh.setRefreshing(false);
        }
    }
}
