/*
 * Shows the kudo templates in a two-column grid and, on a tap, opens the edit screen with that
 * template's short code. While it is visible the action bar shows an up arrow instead of the
 * drawer icon and help is hidden; onStop reverses both.
 */
package app.seldetec.archibo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.adapters.KudoTemplateAdapter;

public class KudoTemplateFragment extends Fragment {

    RecyclerView rvTemplateList;
    /**
     * Names handed to the adapter; their order decides the grid order and the index passed back on
     * a tap.
     */
    String[] arrItems = {"congratulations", "welldone", "totalawesome", "manythanks", "veryhappy",
            "thankyou", "greatjob"};

    /**
     * Short codes at the same index as arrItems, e.g. position 2, "totalawesome", gives "ta". Both
     * arrays must keep the same length and order.
     */
    String[] arrAbItems = {"cn", "wd", "ta", "mt", "vh", "ty", "gj"};

    KudoTemplateAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kudo_template, container, false);
        rvTemplateList = view.findViewById(R.id.rv_template_list);
        adapter = new KudoTemplateAdapter(getContext(), arrItems);
        rvTemplateList.setAdapter(adapter);
        rvTemplateList.setLayoutManager(new GridLayoutManager(getContext(),2));
        adapter.setListener(new KudoTemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                KudoEditFragment toFragment = new KudoEditFragment();
                // The code goes straight into the new fragment's field; no argument bundle is set
                // here, unlike the edit path from the feed.
                toFragment.strTemplate = arrAbItems[position];
                fragmentTransaction.replace(R.id.main_content, toFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        ((MainActivity)getActivity()).setFilterText(0);
        return view;
    }

    @Override
    public void onResume() {
        ((MainActivity)getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity)getActivity()).hideHelp(true);
        super.onResume();
    }

    /**
     * Undoes each change onResume made, so the next screen gets the drawer icon and help back.
     */
    @Override
    public void onStop() {
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);
        ((MainActivity)getActivity()).hideHelp(false);
        super.onStop();
    }
}
