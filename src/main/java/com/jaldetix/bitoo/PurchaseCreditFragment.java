/*
 * Builds the credit packages from five parallel string arrays in resources and lists them through
 * EasyAdapter with the PurchasecraditHolder row. A tap on a row starts a purchase with Billing.
 * The product id is "credits_" followed by the package id, and the outcome is reported only as a
 * toast.
 */
package com.jaldetix.bitoo;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import billing.Billing;
import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * The four credit packages from resources; a tap buys one through the billing stand-in.
 */
public class PurchaseCreditFragment extends Fragment {

    ListView listview;
    EasyAdapter<PuchaseCredit> carEasyAdapter;
    /**
     * Filled in onCreateView and indexed by click position, so its order must match the list rows.
     */
    ArrayList<PuchaseCredit> carArrayList = new ArrayList<>();

    public PurchaseCreditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_credit, container, false);
        listview = (ListView) v.findViewById(R.id.list_purchase);

        Resources res = getResources();
        String[] ids = res.getStringArray(R.array.purchase_ids);
        String[] names = res.getStringArray(R.array.purchase_names);
        String[] rs = res.getStringArray(R.array.purchase_rs);
        String[] credits = res.getStringArray(R.array.purchase_credits);
        String[] prize = res.getStringArray(R.array.purchase_prize);
        // Cleared first because onCreateView runs again when the view is recreated, while this
        // fragment instance and its list survive.
        carArrayList.clear();
        // Every other array must be at least as long as purchase_ids, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            carArrayList.add(new PuchaseCredit(ids[i], names[i], rs[i], credits[i], prize[i]));
        }
        carEasyAdapter = new EasyAdapter<PuchaseCredit>(getActivity(), PurchasecraditHolder.class, carArrayList);
        listview.setAdapter(carEasyAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, tapping the package with id "2" requests product "credits_2".
                Billing.purchase(getActivity(), "credits_" + carArrayList.get(i).getId(), new Billing.PurchaseListener() {
                    public void onPurchaseFinished(boolean paid) {
                        Toast.makeText(getActivity(), paid ? R.string.payment_done : R.string.payment_not_done, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        return v;
    }
}
