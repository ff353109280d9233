/*
 * Binds a list of Message objects to chat rows in a ListView. There are two row layouts, chosen by
 * isSelf. The view-type methods make sure a recycled row only comes back for a message of the same
 * kind. Each row is rebound in full on every call, because a recycled row still carries the text,
 * visibility and image of its previous message.
 */
package com.jaldetix.bitoo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Chat history rows: the user's own messages on the right, the other user's on the left, each
 * showing its text or its image.
 */
public class MessagesListAdapter extends BaseAdapter {

    private Context context;
    private List<Message> messagesItems;

    public MessagesListAdapter(Context context, List<Message> messagesItems) {
        this.context = context;
        this.messagesItems = messagesItems;
    }

    @Override
    public int getCount() {
        return messagesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the user's own message and 1 the other user's; both stay within 0 to
        // getViewTypeCount() - 1, as BaseAdapter requires.
        return messagesItems.get(position).isSelf() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message m = messagesItems.get(position);
        // A recycled row only arrives for the same view type, so inflating only when it is null
        // still yields the correct side's layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(m.isSelf()
                    ? R.layout.list_item_message_right : R.layout.list_item_message_left, parent, false);
        }
        TextView lblFrom = (TextView) convertView.findViewById(R.id.lblMsgFrom);
        TextView txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
        ImageView imgMsg = (ImageView) convertView.findViewById(R.id.imgMsg);
        lblFrom.setText(m.getFromName());
        txtMsg.setText(m.getMessage());
        // Both visibilities are set on every call because a recycled row may have shown the other
        // kind of message. For an image message the text is still set but hidden.
        txtMsg.setVisibility(m.isImage() ? View.GONE : View.VISIBLE);
        imgMsg.setVisibility(m.isImage() ? View.VISIBLE : View.GONE);
        if (m.isImage()) {
            ImageLoader.getInstance().displayImage(m.getUrl(), imgMsg);
        }
        return convertView;
    }
}
