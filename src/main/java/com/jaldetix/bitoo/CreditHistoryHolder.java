/*
 * Binds one CreditHistory row, with the type as the title and a line that joins the credit amount
 * and the date. No listeners are attached.
 */
package com.jaldetix.bitoo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.credithistoryholder)
public class CreditHistoryHolder extends ItemViewHolder<CreditHistory> {


    @ViewId(R.id.img_credit)
    ImageView img;
    @ViewId(R.id.txt_nm)
    TextView txt_name;

    @ViewId(R.id.txt_credit)
    TextView txt_credit;


    public CreditHistoryHolder(View v) {
        super(v);

    }

    @Override
    public void onSetValues(CreditHistory item, PositionInfo positionInfo) {

        txt_name.setText(item.getType());

        // For example, an amount of "5" gives "5 credits, " followed by the entry's date string.
        txt_credit.setText(item.getDaily_login_credit() + " credits, " + item.getDate());

    }

    @Override
    public void onSetListeners() {

    }

    public interface PersonListener {
        void onButtonClicked(CreditHistory person);
    }
}
