/*
 * Fills one row of the purchase-credit list from a PuchaseCredit item, setting its name, price and
 * rs/credit label, plus an image chosen by the item's id.
 */
package com.jaldetix.bitoo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.purchasecreditholder)
public class PurchasecraditHolder extends ItemViewHolder<PuchaseCredit> {

    @ViewId(R.id.img_credit)
    ImageView img;
    @ViewId(R.id.txt_credit)
    TextView txt_credit;

    @ViewId(R.id.txt_name)
    TextView txt_name;
    @ViewId(R.id.txt_prise)
    TextView txt_prise;

    public PurchasecraditHolder(View view) {
        super(view);

    }

    @Override
    public void onSetValues(PuchaseCredit item, PositionInfo pos) {

        txt_name.setText(item.getName());
        // Example: rs "100" and credit "50" show as "100/50".
        txt_credit.setText(item.getRs()+"/"+item.getCredit());
        txt_prise.setText(item.getPrize());
        // Only ids "1" to "4" set an image; any other id leaves the ImageView showing whatever it
        // held before, which for a reused row is the previous item's image.
        if (item.getId().equals("1")){
            img.setImageResource(R.drawable.c3);
        }else if (item.getId().equals("2")){
            img.setImageResource(R.drawable.c4);
        }else if (item.getId().equals("3")){
            img.setImageResource(R.drawable.c5);
        }else if (item.getId().equals("4")){
            img.setImageResource(R.drawable.c6);
        }
    }

    @Override
    public void onSetListeners() {

    }

    public interface PersonListener {
        void onButtonClicked(PuchaseCredit model);
    }
}
