/*
 * Binds a GridPhotos item to a one-image cell, loading the item's image through the shared
 * ImageLoader singleton each time the cell is bound. No listeners are attached in onSetListeners,
 * so any reaction to taps has to come from outside this holder.
 */
package com.jaldetix.bitoo;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.grid_photos_holder)
public class GridPhotosHolder extends ItemViewHolder<GridPhotos> {

    public GridPhotosHolder(View view) {
        super(view);
    }
    @ViewId(R.id.imageView)
    ImageView img_grid;


    @Override
    public void onSetValues(GridPhotos item, PositionInfo positionInfo) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getImage(), img_grid);
    }

    @Override
    public void onSetListeners() {
    }

    public interface PersonListener {
        void onButtonClicked(GridPhotos person);
    }
}
