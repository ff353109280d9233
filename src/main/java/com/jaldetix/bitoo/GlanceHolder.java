/*
 * Binds one Glance to a grid cell for EasyAdapter. The LayoutId and ViewId annotations supply the
 * layout and views, and onSetValues fills them each time a cell is shown or recycled.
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
public class GlanceHolder extends ItemViewHolder<Glance> {

    @ViewId(R.id.name)
    TextView name;
    @ViewId(R.id.location)
    TextView location;
    @ViewId(R.id.imageView)
    ImageView imageView;
    @ViewId(R.id.img_on_off)
    ImageView img_on_off;

    public GlanceHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(Glance item, PositionInfo positionInfo) {
    // Any online value other than "1", including the empty string, shows the offline icon.
    if(item.getOnline().equals("1")){
        img_on_off.setImageResource(R.drawable.online);

    }else{
        img_on_off.setImageResource(R.drawable.offline);
    }
        name.setText(item.getUsername() + ", " + item.getAge());
        location.setText(item.getHometown());




        // A lock value of "0" shows a placeholder icon and never loads the photo. Because both
        // branches set the image, a recycled cell never keeps a previous user's picture.
        if (item.getLock().equals("0")) {
            imageView.setImageResource(R.drawable.ic_user_lock);
        } else {
            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(item.getProfile_image(), imageView);

        }


    }
}
