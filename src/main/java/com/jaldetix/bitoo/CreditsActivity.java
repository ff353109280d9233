/*
 * Hosts a two-tab credits screen in which a frame region shows either the purchase or the free
 * credit fragment, and the two tab labels swap colours to mark the active one. The purchase
 * fragment is shown first on creation. Each tab tap clears the fragment back stack, replaces the
 * fragment and then recolours both labels. The history label opens a separate activity, and the
 * back image closes this one.
 */
package com.jaldetix.bitoo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CreditsActivity extends AppCompatActivity {

    FrameLayout frame_layout;
    TextView txt_freecredit,txt_purchasecredit,txt_credithistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        frame_layout=(FrameLayout)findViewById(R.id.frame_layout);
        txt_purchasecredit=(TextView)findViewById(R.id.txt_purchasecredit);
        txt_freecredit=(TextView)findViewById(R.id.txt_freecredit);
        txt_credithistory=(TextView)findViewById(R.id.txt_credithistory);
        ImageView img_back=(ImageView)findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // No colours are set here, so the labels keep their initial look until a tab is tapped.
        replaceFragment(new PurchaseCreditFragment());
        txt_purchasecredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the back stack before the swap keeps Back from returning to an earlier
                // tab's fragment.
                clearBackStack();
                replaceFragment(new PurchaseCreditFragment());
                // The active tab gets the light background with dark text, and the other tab gets
                // the inverse.
                txt_purchasecredit.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_purchasecredit.setTextColor(Color.parseColor("#7c2a95"));
                txt_freecredit.setBackgroundColor(Color.parseColor("#7c2a95"));
                txt_freecredit.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        txt_freecredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBackStack();
                replaceFragment(new FreeCreditFragment());
                // Mirror of the purchase tab's colouring, with the roles of the two labels
                // swapped.
                txt_freecredit.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_freecredit.setTextColor(Color.parseColor("#7c2a95"));
                txt_purchasecredit.setBackgroundColor(Color.parseColor("#7c2a95"));
                txt_purchasecredit.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        txt_credithistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(CreditsActivity.this,CreditHistoryActivity.class);
                startActivity(i);
            }
        });

    }
    /**
     * Swaps whatever sits in frame_layout for the given fragment. The transaction is not added to
     * the back stack, so Back leaves the activity rather than undoing the swap.
     */
    void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        transaction.commit();
    }
    private void clearBackStack() {
        FragmentManager manager = getFragmentManager();
        // With an empty stack there is nothing to pop, and getBackStackEntryAt(0) would fail, so
        // this check guards it.
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            // Popping inclusively from the first entry's id removes that entry and everything
            // above it, which empties the whole stack.
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
