/*
 * Static helpers that locate the status folder and the app's saved folder on external storage,
 * list their images and videos as model lists, copy and delete saved files, share files through
 * intents, and handle dp conversion, ripple backgrounds and toasts. Both listing methods pick a
 * folder by status. In STATUS_WHATSAPP mode they keep only files modified within a day whose names
 * are not yet saved. They then sort newest first and classify each file by the MIME type guessed
 * from its name. Shared static state: isShareClicked debounces all three share methods for one
 * second, toast holds the one visible toast, and each listing call overwrites fileDirecoty.
 */
package priberio.media.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

import priberio.media.model.Priberio_ModelSaved;
import priberio.media.model.Priberio_ModelStatus;

public final class Priberio_Utility {

    /**
     * STATUS_WHATSAPP and STATUS_SAVED pick the folder a listing reads; FILE_TYPE_IMAGE and
     * FILE_TYPE_VIDEO tag each listed entry.
     */
    public static final int STATUS_WHATSAPP = 5;
    public static final int STATUS_SAVED = 6;
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final String subject = "WhatsApp Status Downloader";
    private static Toast toast;

    static File fileDirecoty = null;
    public static int interstialAdsCounter = 0;
    /**
     * Set by an accepted share and cleared by ShareResetTimer 1000 ms later; a share of any file
     * within that second returns at once.
     */
    private static boolean isShareClicked = false;

    /**
     * Any exception from launching, such as when the package has no launch intent, ends in the
     * install toast instead of propagating.
     */
    public static void openWhatsApp(Context context){
        try{
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
        }catch (Exception ex){
            ex.printStackTrace();
            showToast(context,"Install WhatsApp first");
        }

    }
    public static void shareFileOnWhatsApp(Context context, Priberio_ModelStatus modelStatus) {
        if(isShareClicked){
            return;
        }
        isShareClicked = true;
        // new Handler() binds to the calling thread's Looper, so callers must be on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new ShareResetTimer(), 1000);
        Uri imageUri = Uri.parse(modelStatus.filePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (isVideoFile(modelStatus.filePath)) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            showToast(context,"Install WhatsApp first");
        }
    }
    /**
     * Same as the Priberio_ModelStatus overload, for saved entries.
     */
    public static void shareFileOnWhatsApp(Context context, Priberio_ModelSaved modelStatus) {
        if(isShareClicked){
            return;
        }
        isShareClicked = true;
        new Handler().postDelayed(new ShareResetTimer(), 1000);
        Uri imageUri = Uri.parse(modelStatus.filePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (isVideoFile(modelStatus.filePath)) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            showToast(context,"Install WhatsApp first");
        }
    }

    /**
     * Copies the file into the saved folder under its own name; any exception from the copy,
     * including one caused by getSavedDir returning null, gives false.
     */
    public static boolean copyFileInSavedDir(String file) {
        boolean isSucc = false;
        try {
            FileUtils.copyFileToDirectory(new File(file), getSavedDir());
            isSucc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isSucc;
    }

    /**
     * Deletes exactly the path given, which need not lie in the saved folder. A missing file
     * counts as success and returns true; false comes only from a failed delete or an exception.
     */
    public static boolean deleteFileInSavedDir(String file) {
        boolean isSucc = true;
        try {

            File sourceFile = new File(file);
            if (sourceFile.exists()) {
                isSucc = sourceFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSucc = false;
        }


        return isSucc;
    }

    /**
     * Matches by name alone, so any saved file with that name counts whatever its content;
     * exceptions are swallowed and give false.
     */
    public static boolean isFileExistInSavedDire(String fileName) {
        try {
            File file = new File(getSavedDir() + File.separator + fileName);
            Log.d("myFile", file.getAbsolutePath());
            if (file.exists()) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    static class ShareResetTimer implements Runnable {
        @Override
        public void run() {
            isShareClicked = false;
        }
    }

    /**
     * Recursively deletes the saved folder and everything in it, returning true only when no
     * exception is thrown. getSavedDir may create the folder first, so an absent folder is created
     * and then deleted.
     */
    public static boolean deleteSavedDir() {
        boolean ret = false;
        try {
            FileUtils.deleteDirectory(getSavedDir());
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Null only when the folder is absent and mkdirs fails; an existing path is returned without a
     * directory check, so the listing methods still test isDirectory.
     */
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                File.separator + "Status Downloader" + File.separator);
        if (!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) {
                file = null;
            }
        }
        return file;
    }

    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Clears list, then fills it with Priberio_ModelStatus entries; it stays empty when the folder
     * is missing or is not a directory. Example in STATUS_WHATSAPP mode: recent a.jpg and b.png,
     * with a.jpg already saved, yield only b.png.
     */
    public static void getListFile(int status, ArrayList<Priberio_ModelStatus> list) {
        list.clear();
        if (status == Priberio_Utility.STATUS_WHATSAPP) {
            try {
                fileDirecoty = Priberio_Utility.getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            fileDirecoty = getSavedDir();
        }
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<>();
            if (status == Priberio_Utility.STATUS_WHATSAPP) {
                // The filter keeps files modified within the last day, measured from one time
                // captured before the listing.
                ArrayList<File> listModiAsList = new ArrayList<>(Arrays.asList(fileDirecoty.listFiles(new RecentFilesFilter(System.currentTimeMillis()))));
                File savedDir = getSavedDir();
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                ArrayList<File> equalFile = new ArrayList<>();
                Iterator<File> it = listModiAsList.iterator();
                while (it.hasNext()) {
                    File fileLastModi = it.next();
                    for (File fileSaved : savedFiles == null ? new File[0] : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }

                }
                // Matches are removed after the loop, because removing them from the list inside
                // it would make the iterator throw ConcurrentModificationException.
                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);

            } else {
                listFilesArray.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            // Newest first: files modified at 10:00 and 12:00 list as 12:00, then 10:00.
            Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFilesArray) {
                // Image is tested before video; a name matching neither, such as one with no
                // extension, is dropped.
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new Priberio_ModelStatus(Priberio_Utility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new Priberio_ModelStatus(Priberio_Utility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
        }

    }

    /**
     * Same rules as getListFile, but builds Priberio_ModelSaved entries.
     */
    public static void getListFileAsSaved(int status, ArrayList<Priberio_ModelSaved> list) {

        list.clear();
        if (status == Priberio_Utility.STATUS_WHATSAPP) {
            try {
                fileDirecoty = Priberio_Utility.getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            fileDirecoty = getSavedDir();
        }
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<>();
            if (status == Priberio_Utility.STATUS_WHATSAPP) {
                ArrayList<File> listModiAsList = new ArrayList<>(Arrays.asList(fileDirecoty.listFiles(new RecentFilesFilter(System.currentTimeMillis()))));
                File savedDir = getSavedDir();
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                ArrayList<File> equalFile = new ArrayList<>();
                Iterator<File> it = listModiAsList.iterator();
                while (it.hasNext()) {
                    File fileLastModi = it.next();
                    for (File fileSaved : savedFiles == null ? new File[0] : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }

                }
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

    }

    /**
     * Looks only at the name's extension and never at the file: x.jpg gives image/jpeg and true,
     * while an unrecognised extension gives null and false.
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
     * Unlike shareFileOnWhatsApp, targets no package and wraps the intent in a chooser, passing a
     * file Uri from Uri.fromFile plus subject and title extras. Any exception from startActivity
     * shows the no-app toast.
     */
    public static void shareVideoAndImage(Context context, String videoPath) {
        if(isShareClicked){
            return;
        }
        isShareClicked = true;
        new Handler().postDelayed(new ShareResetTimer(), 1000);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (isVideoFile(videoPath)) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");

        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath))
        );
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
        } catch (Exception e) {
            showToast(context, "Not any app to handle this action");
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates: 10 dp at 480 dpi gives 10 × 3 = 30 px, while at
     * 420 dpi 26.25 becomes 26.
     */
    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Inverse of convertDpToPixel, also truncating: 30 px at 480 dpi gives 10 dp, and 30 px at 420
     * dpi gives 11.43, returned as 11.
     */
    public static int convertPixelsToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * From API 21 resolves the borderless ripple attribute, and below it the bordered one; returns
     * 0 when the theme lacks the attribute. recycle must follow getResourceId.
     */
    public static int getClickableBGBorderLessIfGreaterThen21(Context con) {
        int[] attr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new int[]{android.support.design.R.attr.selectableItemBackgroundBorderless}
                : new int[]{android.support.design.R.attr.selectableItemBackground};
        TypedArray typedArray = con.obtainStyledAttributes(attr);
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    /**
     * Same lookup, but always the bordered selectableItemBackground on every API level.
     */
    public static int getClickableBG(Context con) {
        int[] attr = new int[]{android.support.design.R.attr.selectableItemBackground};
        TypedArray typedArray = con.obtainStyledAttributes(attr);
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    /**
     * Cancels the previous toast first, so a rapid second message replaces the first instead of
     * waiting in the queue.
     */
    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    static class RecentFilesFilter implements FileFilter {

        /*==== Only files modified within the last 24 hours are accepted ====*/

        private final long currentMillis;

        RecentFilesFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {

            // The boundary is inclusive: a file exactly 86,400,000 ms old passes, one a
            // millisecond older fails, and a future lastModified gives a negative difference and
            // passes.
            return ((currentMillis - file.lastModified()) <= (86_400_000));
        }

    }
}
