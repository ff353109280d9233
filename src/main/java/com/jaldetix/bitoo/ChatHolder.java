/*
 * Binds one ChatList row in the chat list: name, last message, date, an unread badge and an
 * avatar. Row 0 gets the launcher icon and ignores avatar taps. Other rows load their image URL
 * with ImageLoader and pass avatar taps to the PersonListener the adapter was given.
 */
package com.jaldetix.bitoo;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.chatholder)
public class ChatHolder extends ItemViewHolder<ChatList> {


    public ChatHolder(View v) {
        super(v);

    }

    @ViewId(R.id.unread)
    TextView unread;
    @ViewId(R.id.date)
    TextView date;
    @ViewId(R.id.proimage)
    CircleImageView proimage;
    @ViewId(R.id.subname)
    TextView name;
    @ViewId(R.id.subdetail)
    TextView msg;




    @Override
    public void onSetValues(ChatList item, PositionInfo positionInfo) {
        // The badge shows only when the unread text is not exactly "0"; for example "2" shows the
        // number 2.
        if (item.getUnread().equals("0"))
        {
            unread.setVisibility(View.GONE);
        } else {
            unread.setVisibility(View.VISIBLE);
            unread.setText(item.getUnread());
        }

        name.setText(item.getName());
        msg.setText(item.getMsg());
        date.setText(item.getDate());
        // Position, not content, marks the bot row that ChatFragment puts first.
        if (positionInfo.getPosition() == 0)
            proimage.setImageResource(R.mipmap.ic_launcher);
        else
            ImageLoader.getInstance().displayImage(item.getImage(), proimage);



        // Set again on each bind because row views are reused, so a tap uses this bind's position
        // and item.
        proimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (positionInfo.getPosition() != 0) {
                    PersonListener listener = getListener(PersonListener.class);
                    // getListener gives null when the adapter holds no PersonListener, and the tap
                    // is then ignored.
                    if (listener != null)
                        listener.onButtonClicked(getItem());
                }
            }
        });
    }

    public interface PersonListener {
        void onButtonClicked(ChatList person);
    }
}
