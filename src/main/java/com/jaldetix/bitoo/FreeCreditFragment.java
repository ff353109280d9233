/*
 * Framework (not support) fragment that builds its list from three string-array resources, pairing
 * them by index into FreeCredit rows that FreeCreditHolder draws.
 */
package com.jaldetix.bitoo;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * The ways to earn free credits, from resources.
 */
public class FreeCreditFragment extends Fragment {

    ListView listview;
    EasyAdapter<FreeCredit> creditAdapter;
    ArrayList<FreeCredit> creditList = new ArrayList<>();

    public FreeCreditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_free_credit, container, false);
        listview = (ListView) v.findViewById(R.id.list_free);

        Resources res = getResources();
        String[] names = res.getStringArray(R.array.free_names);
        String[] prize = res.getStringArray(R.array.free_prize);
        String[] credits = res.getStringArray(R.array.free_credits);
        // Cleared first because the list is a field that outlives the view: onCreateView runs
        // again when the view is rebuilt, and without this the rows would double.
        creditList.clear();
        // Loops over names only, so prize and credits need at least as many entries; a shorter
        // array throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
        for (int i = 0; i < names.length; i++) {
            creditList.add(new FreeCredit(names[i], prize[i], credits[i]));
        }
        creditAdapter = new EasyAdapter<FreeCredit>(getActivity(), FreeCreditHolder.class, creditList);
        listview.setAdapter(creditAdapter);
        return v;
    }
}
