/*
 * Binds one free-credit item to a row layout for a list built with the EasyAdapter library, whose
 * annotations inject the image and the two text views. Each bind shows the item's name, and shows
 * its prize and credit joined by a slash.
 */
package com.jaldetix.bitoo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.freecreditholder)
public class FreeCreditHolder extends ItemViewHolder<FreeCredit> {

    @ViewId(R.id.img_free)
    ImageView img;

    @ViewId(R.id.txt_credit)
    TextView txt_credit;
    @ViewId(R.id.txt_nm)
    TextView txt_nm;

    public FreeCreditHolder(View view) {
        super(view);
    }
    @Override
    public void onSetValues(FreeCredit item, PositionInfo positionInfo) {
        txt_nm.setText(item.getName());
        // For example, a prize of 5 and a credit of 20 display as "5/20".
        txt_credit.setText(item.getPrize()+"/"+item.getCredit());
    }

    @Override
    public void onSetListeners() {

    }

    public interface PersonListener {
        void onButtonClicked(FreeCredit text);
    }
}
