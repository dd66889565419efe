/*
 * Shows a three-column grid of apps from Globals.splashAppList, filled only when Globals.CheckNet
 * reports a connection and the list is not empty. A NetworkChangeReceiver for connectivity
 * broadcasts is registered on the activity when the view is created and unregistered when the view
 * is destroyed, so it lives exactly as long as the view.
 */
package creative.photo.video.tool.gallerylock.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.adapter.AppList_AdapterSplash1;
import creative.photo.video.tool.gallerylock.model.AppList;
import creative.photo.video.tool.gallerylock.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

public class MoreFragment extends Fragment {

    private RecyclerView rvApplist;
    private AppList_AdapterSplash1 objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    public MoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more_fragment, container, false);

        rvApplist = (RecyclerView) view.findViewById(R.id.rvApplist);
        setRecyclerviewLayout();

        setNetworkdetail();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        // Registered on the activity, not the fragment, and paired with the unregister in
        // onDestroyView; a new receiver is made for each view creation.
        getActivity().registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mNetworkBroadcastReceiver);
    }

    private void setRecyclerviewLayout() {
        rvApplist.setHasFixedSize(true);
        GridLayoutManager layManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(layManager);
    }

    /**
     * Checked when the view is created and again by the receiver when the connection changes.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(getActivity())) {
            // Offline or with an empty list, nothing changes, so the grid keeps any earlier
            // adapter.
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            }
        }
    }

    private void setRecyclerView(ArrayList<AppList> splashAppList) {
        rvApplist.setVisibility(View.VISIBLE);
        // A new adapter is built on each call, including every repeat call from the receiver.
        objAppListAdapter = new AppList_AdapterSplash1(getActivity(), splashAppList);
        rvApplist.setAdapter(objAppListAdapter);
    }
}
