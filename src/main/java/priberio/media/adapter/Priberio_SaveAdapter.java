/*
 * Shows a list of saved-file models as rows with a Glide thumbnail, a video or photo badge and
 * buttons whose roles come from the status value given at construction. With STATUS_SAVED the main
 * button shares the file and a WhatsApp button shows; otherwise it copies the file into the saved
 * directory. A delete button appears only while delete mode is on, and toggling the mode rebinds
 * every row. Copy and delete run as AsyncTasks with a non-cancelable progress dialog, drop the row
 * from the shared list on success and notify the Listener once the list is empty. Tapping a row
 * opens a details screen with the whole list and that row's position.
 */
package priberio.media.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import priberio.media.custom.Priberio_SpotsDialog;
import priberio.media.model.Priberio_ModelSaved;
import priberio.media.statusdownloader.R;
import priberio.media.statusdownloader.PriberioSavedDetails;
import priberio.media.utility.Priberio_CircularImageView;
import priberio.media.utility.Priberio_Utility;

public class Priberio_SaveAdapter extends RecyclerView.Adapter<Priberio_SaveAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Priberio_ModelSaved> list;
    /**
     * Fixed for the adapter's life; each bind and click compares it with STATUS_SAVED.
     */
    private int status;
    /**
     * Drives the delete button's visibility at bind time and blocks sharing at click time.
     */
    private boolean deleteMode=false;

    /**
     * Overwritten by each download/share click with the tapped row's model, path and button.
     */
    private Priberio_ModelSaved modelStatus_ad;
    private String modelStatus_filePath;
    private ImageView imgDownloadShare_ad;
    /**
     * Shared by copyTask and its delayed dismiss runnable; deleteTask uses a dialog of its own.
     */
    private AlertDialog dialog;
    /**
     * Null until setListener; both tasks check before calling.
     */
    private Listener listener;

    /**
     * Keeps the caller's list itself, so every removal here is visible to the caller. STATUS_SAVED
     * switches the rows to share mode.
     */
    public Priberio_SaveAdapter(Context context, ArrayList<Priberio_ModelSaved> list, int status) {
        this.context = context;
        this.list = list;
        this.status=status;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot stays false; RecyclerView adds the row to the parent itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.priberio_status_list_item_saved, parent, false));

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
     // Click handlers capture this model, so later list changes do not redirect a tap.
     final  Priberio_ModelSaved modelStatus = list.get(position);

        // FILE_TYPE_VIDEO shows the video badge, and any other type shows the photo badge.
        if (modelStatus.fileType == Priberio_Utility.FILE_TYPE_VIDEO) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }

        // Requires a non-null filePath, or new File throws NullPointerException.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).into(holder.imgStatus);


        if (status==Priberio_Utility.STATUS_SAVED) {
            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
            // Outside share mode, items not yet downloaded show the delete_select icon on the main
            // button.
            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);

            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.delete_select);
             }
        }

        // Visibility follows delete mode, so setDeleteMode must rebind rows to show or hide it.
        if (isDeleteMode()) {
            holder.imgDeleteSavedStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgDeleteSavedStatus.setVisibility(View.GONE);
        }

        holder.imgDownloadShare.setBackgroundResource(Priberio_Utility.getClickableBGBorderLessIfGreaterThen21(context));


        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelStatus_filePath = modelStatus.filePath;
                imgDownloadShare_ad = holder.imgDownloadShare;
                modelStatus_ad = modelStatus;
                // Any non-saved status copies; saved status shares unless delete mode is on.
                if (status!=Priberio_Utility.STATUS_SAVED) {
                    copyTask(modelStatus, holder.imgDownloadShare);
                }else {
                    if (!isDeleteMode()) {
                        Priberio_Utility.shareVideoAndImage(context, modelStatus.filePath);
                    }
                }
            }
        });

        holder.imgDeleteSavedStatus.setBackgroundResource(Priberio_Utility.getClickableBGBorderLessIfGreaterThen21(context));

        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Runs whenever the button is tapped; the button itself is hidden outside
                    // delete mode.
                    deleteTask(modelStatus);
            }
        });
        holder.imgShareSavedWhatsApp.setBackgroundResource(Priberio_Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing on WhatsApp is suppressed in delete mode, like the main share.
                if (!isDeleteMode()) {
                    Priberio_Utility.shareFileOnWhatsApp(context, modelStatus);
                }
            }
        });




        holder.main.setBackgroundResource(Priberio_Utility.getClickableBG(context));
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PriberioSavedDetails.class);
                // Sent as one Serializable extra, which requires every model in the list to
                // serialize.
                intent.putExtra("model_saved", list);
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });
    }

    /**
     * notifyDataSetChanged rebinds every row so the delete buttons appear or vanish.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of the saved-item layout. The field types depend on the view types declared
     * there.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        Priberio_CircularImageView imgStatus;

        ImageView imgDownloadShare;
        LinearLayout main;
        ImageView imgDeleteSavedStatus;
        ImageView txtVideoImage;
        ImageView imgShareSavedWhatsApp;


        /**
         * Resolves each child view once per holder for reuse across binds.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            imgDeleteSavedStatus = itemView.findViewById(R.id.imgDeleteSavedStatus);
            imgDownloadShare = itemView.findViewById(R.id.imgDownloadShare);
            imgShareSavedWhatsApp = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void copyTask(final Priberio_ModelSaved modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());

        // Compares by fileName though the copy reads filePath; an existing file makes the tap a
        // no-op with no feedback.
        if (!Priberio_Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Kept in the adapter field so DismissDialogRunnable can find it later.
                    dialog = new Priberio_SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();

                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The copy happens on a worker thread.
                    return Priberio_Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    // Posted on the main thread's Handler; after about 1000 ms it dismisses
                    // whatever dialog the field holds then, if still showing and attached.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    // A successful save removes the item from this list.
                    if (aBoolean) {
                        Priberio_Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        modelStatus.isDownloaded=true;
                        // Removes the first equal element, then rebinds the whole list.
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        Priberio_Utility.showToast(context, "Failed to save");
                    }

                    // Evaluated after success and failure alike; fires when no rows remain.
                    if (list.isEmpty()){
                        if (listener!=null){
                            listener.onListClearListener();
                        }
                    }

                }

                private class DismissDialogRunnable implements Runnable {

                    @Override
                    public void run() {
                        if (dialog.isShowing() && ViewCompat.isAttachedToWindow(dialog.getWindow().getDecorView())) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }

    private void deleteTask(final Priberio_ModelSaved modelStatus) {


        new AsyncTask<Void, Void, Boolean>() {
            // Local to this task, so the adapter's copy dialog is untouched.
            private AlertDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new Priberio_SpotsDialog(context, "Deleting");
                dialog.setCancelable(false);
                dialog.show();

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Deletion runs off the main thread.
                return Priberio_Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Closed immediately, unlike the copy dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (aBoolean) {
                    Priberio_Utility.showToast(context, "Status deleted");
                    // Removal by equality followed by a full rebind.
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    Priberio_Utility.showToast(context, "Failed to delete");
                }

                // Notifies the listener once the last item has been deleted.
                if (list.isEmpty()){
                    if (listener!=null){
                        listener.onListClearListener();
                    }
                }

            }


        }.execute();

    }

    /**
     * Passing null turns off the empty-list callback.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The host implements this to react when save or delete empties the list.
     */
    public interface Listener{
        void onListClearListener();
    }
}
