/*
 * Builds its page view through the parent's onCreateView, then sets new listeners on the two tap
 * areas so they move the host's pager. newInstance stores the status under the parent's
 * EXTRA_MODEL_STATUS key. The casts require the host activity to be PriberioStatusDetails.
 */
package priberio.media.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import priberio.media.model.Priberio_ModelStatus;
import priberio.media.statusdownloader.PriberioStatusDetails;
import priberio.media.statusdownloader.R;

/**
 * One page of PriberioStatusDetails: a status shown as PriberioFragmentSavedDetails shows a saved
 * item, with the left and right taps sent to PriberioStatusDetails.
 */
public class PriberioFragmentStatusDetails extends PriberioFragmentSavedDetails {

    public static PriberioFragmentStatusDetails newInstance(Priberio_ModelStatus status) {
        Bundle args = new Bundle();
        // Stored as Serializable, which Priberio_ModelSaved implements, so the arguments can be
        // saved and restored with the fragment.
        args.putSerializable(EXTRA_MODEL_STATUS, status);
        PriberioFragmentStatusDetails fragment = new PriberioFragmentStatusDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // setOnClickListener replaces any listener already set on this view. The host decides
        // whether a next page exists, so a tap on the last page leaves the pager where it is.
        v.findViewById(R.id.clickRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PriberioStatusDetails) getActivity()).changeNextTabIfAvailable();
            }
        });
        v.findViewById(R.id.clickLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PriberioStatusDetails) getActivity()).changePreviousTabIfAvailable();
            }
        });
        return v;
    }
}
