/*
 * Fills one grid cell from a Like: an online or offline marker, a "name, age" label, the hometown
 * and the profile image loaded by URL through Universal Image Loader. EasyAdapter builds the
 * holder from the layout and view ids in the annotations and calls onSetValues for each position.
 */
package com.jaldetix.bitoo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.adapter)
public class LikeHolder extends ItemViewHolder<Like> {

    public LikeHolder(View view) {
        super(view);
    }

    @ViewId(R.id.name)
    TextView name;

    @ViewId(R.id.location)
    TextView location;

    @ViewId(R.id.imageView)
    ImageView imageView;

    @ViewId(R.id.img_on_off)
    ImageView img_on_off;

    @Override
    public void onSetValues(Like item, PositionInfo positionInfo) {

        // Only the exact string "1" shows the online marker; any other value shows offline.
        if (item.getOnline().equals("1")) {
            img_on_off.setImageResource(R.drawable.online);
        } else {
            img_on_off.setImageResource(R.drawable.offline);
        }
        // For example, username "Ana" and age "25" display as "Ana, 25".
        name.setText(item.getUsername()+", "+item.getAge());
        location.setText(item.getHometown());
        ImageLoader.getInstance().displayImage(item.getProfile_image(), imageView);
    }
}
