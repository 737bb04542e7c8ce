/*
 * Keeps a list of WhatsApp statuses fresh. Each trigger (a pull, the pager's visibility callback,
 * onResume) calls getFileList, which shows the spinner and starts getRefresh. getRefresh reads
 * files off the main thread into a new list. It then clears and refills the shared list field,
 * notifies the adapter and hides the spinner on the main thread. The adapter was given that same
 * list object, so it must be changed in place and never reassigned.
 */
package priberio.media.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import priberio.media.adapter.Priberio_CheckAdapter;
import priberio.media.model.Priberio_ModelStatus;
import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_FragmentInterface;
import priberio.media.utility.Priberio_MyLinearLayoutManager;
import priberio.media.utility.Priberio_Utility;

/**
 * Lists the recent WhatsApp statuses that are not saved yet, newest first. The list is read again
 * on pull, when the page becomes visible and on resume.
 */
public class PriberioFragmentStatus extends Priberio_BaseFragment implements Priberio_FragmentInterface {

    /**
     * The same instance handed to the adapter in onCreateView. It is emptied and refilled, never
     * replaced, so the adapter keeps seeing it.
     */
    ArrayList<Priberio_ModelStatus> list = new ArrayList<>();
    private SwipeRefreshLayout swipeToRefresh;
    private Priberio_CheckAdapter adapterStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.priberio_status_fragment_status, container, false);
        RecyclerView recyclerViewStatus = v.findViewById(R.id.recyclerViewStatus);
        swipeToRefresh = v.findViewById(R.id.swipeToRefresh);
        adapterStatus = new Priberio_CheckAdapter(getContext(), list, Priberio_Utility.STATUS_WHATSAPP);
        recyclerViewStatus.setLayoutManager(new Priberio_MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFileList();
            }
        });
        v.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Priberio_Utility.getClickableBG(getActivity()));
        v.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Priberio_Utility.openWhatsApp(getActivity());
            }
        });
        return v;
    }

    @Override
    public void fragmentBecameVisible() {
        // Called by the main screen when this page is selected, so returning to the tab rereads
        // the folder.
        getFileList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }

    private void getFileList() {
        // The visibility callback can arrive before onCreateView has set swipeToRefresh. Returning
        // then skips the load, and onResume, which runs later, does it.
        if (swipeToRefresh == null) {
            return;
        }
        swipeToRefresh.setRefreshing(true);
        // Triggers can overlap, for example onResume and a page select. Each one starts its own
        // task, and each task replaces the whole list, so the last task to finish decides what is
        // shown.
        new getRefresh().execute();
    }

    /**
     * Reads the files into a list of its own in the background, so the adapter's list only changes
     * on the main thread.
     */
    class getRefresh extends AsyncTask<Void, Void, ArrayList<Priberio_ModelStatus>> {
        @Override
        protected ArrayList<Priberio_ModelStatus> doInBackground(Void... params) {
            ArrayList<Priberio_ModelStatus> statuses = new ArrayList<>();
            try {
                // An exception is printed and whatever was added so far is returned. The spinner
                // still stops, and the screen shows a partial or empty list.
                Priberio_Utility.getListFile(Priberio_Utility.STATUS_WHATSAPP, statuses);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statuses;
        }

        @Override
        protected void onPostExecute(ArrayList<Priberio_ModelStatus> statuses) {
            // Runs on the main thread, so the clear, the refill and the notify happen together, in
            // step with the adapter.
            list.clear();
            list.addAll(statuses);
            adapterStatus.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
        }
    }
}
