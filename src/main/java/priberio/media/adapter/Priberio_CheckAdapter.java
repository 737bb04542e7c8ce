/*
 * Shows a list of status models as rows of the saved-item layout, each with a Glide thumbnail, a
 * video or photo badge and action buttons whose role depends on the status value given at
 * construction. With STATUS_SAVED the main button shares the file and a WhatsApp button appears;
 * with any other value the main button copies the file into the saved directory. Copy and delete
 * each run an AsyncTask that shows a non-cancelable progress dialog, does the file work off the
 * main thread, then removes the row from the shared list on success. Once the list is empty after
 * either task, the registered Listener is told. Tapping a row opens a details screen with the
 * whole list and that row's position.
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
import priberio.media.model.Priberio_ModelStatus;
import priberio.media.statusdownloader.R;
import priberio.media.statusdownloader.PriberioStatusDetails;
import priberio.media.utility.Priberio_CircularImageView;
import priberio.media.utility.Priberio_Utility;

public class Priberio_CheckAdapter extends RecyclerView.Adapter<Priberio_CheckAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Priberio_ModelStatus> list;
    /**
     * Set once in the constructor and compared with STATUS_SAVED at bind and click time, so every
     * row of one adapter is in the same mode.
     */
    private int status;
    /**
     * Read at click time through isDeleteMode, so the share buttons honour a change at once.
     */
    private boolean deleteMode=false;

    /**
     * Each download/share click overwrites these three with the tapped row's model, file path and
     * button.
     */
    private Priberio_ModelStatus modelStatus_ad;
    private String modelStatus_filePath;
    private ImageView imgDownloadShare_ad;
    /**
     * Shared between copyTask and its delayed dismiss; deleteTask declares its own dialog and
     * leaves this one alone.
     */
    private AlertDialog dialog;
    /**
     * May stay null; both tasks check it before calling.
     */
    private Listener listener;

    /**
     * The list is kept by reference, not copied, so removals made here also change the caller's
     * list. STATUS_SAVED puts every row in share mode.
     */
    public Priberio_CheckAdapter(Context context, ArrayList<Priberio_ModelStatus> list,int status) {
        this.context = context;
        this.list = list;
        this.status=status;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.priberio_status_list_item_saved, parent, false));

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
     // Handlers below capture this model, so a click acts on the item bound here, not on whatever
     // now sits at this index.
     final  Priberio_ModelStatus modelStatus = list.get(position);

        // FILE_TYPE_VIDEO gets the video badge. Every other value gets the photo badge.
        if (modelStatus.fileType == Priberio_Utility.FILE_TYPE_VIDEO) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }

        // new File throws NullPointerException on a null path, so every model needs a filePath.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).into(holder.imgStatus);


        // Share mode: the main button shares, and WhatsApp sharing is offered beside it.
        if (status==Priberio_Utility.STATUS_SAVED) {
            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);

            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
             }
        }


        holder.imgDownloadShare.setBackgroundResource(Priberio_Utility.getClickableBGBorderLessIfGreaterThen21(context));


        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelStatus_filePath = modelStatus.filePath;
                imgDownloadShare_ad = holder.imgDownloadShare;
                modelStatus_ad = modelStatus;
                // Outside share mode a tap always starts a copy; in share mode it does nothing
                // while delete mode is on.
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
                    // Runs whether or not delete mode is on.
                    deleteTask(modelStatus);
            }
        });
        holder.imgShareSavedWhatsApp.setBackgroundResource(Priberio_Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same delete-mode guard as the share button.
                if (!isDeleteMode()) {
                    Priberio_Utility.shareFileOnWhatsApp(context, modelStatus);
                }
            }
        });




        holder.main.setBackgroundResource(Priberio_Utility.getClickableBG(context));
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PriberioStatusDetails.class);
                // An ArrayList goes in as one Serializable extra, so every model in it must
                // serialize too.
                intent.putExtra("model_status", list);
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Rebinds all rows; the click handlers need no rebind since they read the flag when tapped.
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
     * Caches the row views of the saved-item layout. The field types assume those view types in
     * that layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        Priberio_CircularImageView imgStatus;

        ImageView imgDownloadShare;
        LinearLayout main;
        ImageView imgDeleteSavedStatus;
        ImageView txtVideoImage;
        ImageView imgShareSavedWhatsApp;


        /**
         * Looks each view up once per holder, so binding reuses the references.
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
    private void copyTask(final Priberio_ModelStatus modelStatus, final ImageView imgDownloadShare) {
        // Logs the model's toString under the tag "myFilName".
        Log.d("myFilName", modelStatus.toString());

        // Checks by fileName while the copy uses filePath. If the file is already there, nothing
        // happens: no dialog, no toast, no row removal.
        if (!Priberio_Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Stored in the adapter field so the delayed runnable below can reach it.
                    dialog = new Priberio_SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();

                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs on a worker thread; onPostExecute gets this result back on the main
                    // thread.
                    return Priberio_Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    // The Handler is made on the main thread here, so the runnable runs there
                    // about 1000 ms later and reads the dialog field as it is then.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    // A saved item leaves this list, since the list shows only items not yet
                    // saved.
                    if (aBoolean) {
                        Priberio_Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        modelStatus.isDownloaded=true;
                        // remove(Object) drops the first element equal to the model, then the
                        // whole list is rebound.
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        Priberio_Utility.showToast(context, "Failed to save");
                    }

                    // Checked after both outcomes, so the listener fires as soon as the last row
                    // has gone.
                    if (list.isEmpty()){
                        if (listener!=null){
                            listener.onListClearListener();
                        }
                    }

                }

                private class DismissDialogRunnable implements Runnable {

                    @Override
                    public void run() {
                        // Skips the dismiss when the dialog is already gone, or went with a
                        // screen destroyed during the delay.
                        if (dialog.isShowing() && ViewCompat.isAttachedToWindow(dialog.getWindow().getDecorView())) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteTask(final Priberio_ModelStatus modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {
            // Shadows the adapter's dialog, so a delete never dismisses or replaces a copy's
            // dialog.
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
                // File deletion runs off the main thread; the result decides whether the row goes.
                return Priberio_Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Dismissed at once, without the delay the copy task uses.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (aBoolean) {
                    Priberio_Utility.showToast(context, "Status deleted");
                    // Same removal by equality and full rebind as after a copy.
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    Priberio_Utility.showToast(context, "Failed to delete");
                }

                // Tells the listener once the last row is deleted.
                if (list.isEmpty()){
                    if (listener!=null){
                        listener.onListClearListener();
                    }
                }

            }


        }.execute();
    }

    /**
     * Passing null stops the empty-list callback.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react when save or delete empties the list.
     */
    public interface Listener{
        void onListClearListener();
    }
}
