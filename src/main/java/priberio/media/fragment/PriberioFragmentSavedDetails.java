/*
 * Shows one saved item, taken from the fragment arguments, as either a still image or a video, and
 * forwards left and right taps to the host activity. The image loads as soon as the view is
 * created, while the video gets its file only when fragmentBecameVisible runs and starts once it
 * is prepared. fragmentBecameHide pauses playback when the page is hidden. onPause and onResume
 * share the pauseWhilePlaying flag, so a video resumes only if it was playing when the fragment
 * paused.
 */
package priberio.media.fragment;

import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.io.File;

import priberio.media.model.Priberio_ModelSaved;
import priberio.media.statusdownloader.R;
import priberio.media.statusdownloader.PriberioSavedDetails;
import priberio.media.utility.Priberio_FragmentInterfaceDetails;
import priberio.media.utility.Priberio_Utility;

/**
 * Shows one saved item: FILE_TYPE_IMAGE as an image, any other value as a video. Left and right
 * taps ask the host activity to change tabs.
 */
public class PriberioFragmentSavedDetails extends Priberio_BaseFragment implements Priberio_FragmentInterfaceDetails {

    /**
     * Bundle key for the serialized model written by newInstance and read in onCreateView.
     */
    public static String EXTRA_MODEL_STATUS = "model";
    private ImageView imgStatus;
    private VideoView video_view;
    private Priberio_ModelSaved modelStatus;
    private View clickRight, clickLeft;
    /**
     * Set only when onPause pauses a playing video and cleared after onResume restarts it.
     * Example: playing, then onPause sets true, then onResume starts it and sets false; a video
     * that was already paused stays paused.
     */
    private boolean pauseWhilePlaying = false;

    public static PriberioFragmentSavedDetails newInstance(Priberio_ModelSaved status) {
        Bundle args = new Bundle();
        // The model travels as a Serializable, so Priberio_ModelSaved has to stay Serializable.
        args.putSerializable(EXTRA_MODEL_STATUS, status);
        PriberioFragmentSavedDetails fragment = new PriberioFragmentSavedDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.priberio_status_fragment_status_details, container, false);
        // The model must come from newInstance; without arguments this line throws.
        modelStatus = (Priberio_ModelSaved) getArguments().getSerializable(EXTRA_MODEL_STATUS);
        imgStatus = v.findViewById(R.id.imgStatus);
        video_view = v.findViewById(R.id.video_view);
        clickLeft = v.findViewById(R.id.clickLeft);
        clickRight = v.findViewById(R.id.clickRight);
        // Both views are hidden first, so exactly one ends up visible for the item's type.
        imgStatus.setVisibility(View.GONE);
        video_view.setVisibility(View.GONE);
        if (modelStatus.fileType == Priberio_Utility.FILE_TYPE_IMAGE) {
            imgStatus.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Uri.fromFile(new File(modelStatus.filePath))).into(imgStatus);
        } else {
            video_view.setVisibility(View.VISIBLE);
        }
        clickRight.setOnClickListener(new onNext());
        clickLeft.setOnClickListener(new onPrev());
        return v;
    }


    @Override
    public void fragmentBecameVisible() {
        // The null check covers a call that arrives before onCreateView has set the view.
        if (video_view != null && video_view.getVisibility() == View.VISIBLE) {
            // The file is set again on every visit, so each time the page is shown the video is
            // reloaded and played from its start.
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
            // Playback waits until the player is prepared, since starting earlier would not play
            // the new file.
            video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    video_view.start();
                }
            });
        }
    }

    @Override
    public void fragmentBecameHide() {
        // Only pauses; the playback position is kept, and the next fragmentBecameVisible reloads
        // the file anyway.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    public void onPause() {
        // Pausing is recorded only when the video view is shown and actually playing.
        if (video_view.getVisibility() == View.VISIBLE && video_view.isPlaying()) {
            video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes only when onPause stopped a playing video, so an image item or a paused video is
        // left as it is.
        if (video_view.getVisibility() == View.VISIBLE && pauseWhilePlaying) {
            video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This cast requires the host to be PriberioSavedDetails; any other activity throws
     * ClassCastException on tap.
     */
    class onNext implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((PriberioSavedDetails) getActivity()).changeNextTabIfAvailable();
        }
    }


    class onPrev implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((PriberioSavedDetails) getActivity()).changePreviousTabIfAvailable();
        }
    }

    class onError implements DrmManagerClient.OnErrorListener {
        @Override
        public void onError(DrmManagerClient client, DrmErrorEvent event) {
        }
    }

    class onComplete implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }
}
