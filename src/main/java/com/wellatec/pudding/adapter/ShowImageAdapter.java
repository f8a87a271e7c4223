/*
 * Feeds a list of photo path strings into zoomable PhotoView cells and loads each one through the
 * shared Universal Image Loader singleton. The constructor sets up that singleton with default
 * display options from ImageOptionsFactory before any cell is drawn. getView reuses recycled cells
 * through a holder stored in the view's tag. A single confirmed tap on any photo finishes the
 * hosting ShowPhotoActivity, so the parent view's context must be that activity.
 */
package com.wellatec.pudding.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellatec.pudding.ui.medicalrecord.ImageOptionsFactory;
import com.wellatec.pudding.ui.medicalrecord.ShowPhotoActivity;
import com.wellatec.thermometer.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ShowImageAdapter extends BaseAdapter{
    public static final String TAG = "ShowImageAdapter";
    private ArrayList<String> photoPaths;
    private ImageLoader imageLoader;

    /**
     * Calls init on the process-wide ImageLoader each time an adapter is built. The list reference
     * is stored as given, so later changes to it show up once the adapter is notified.
     */
    public ShowImageAdapter(Context context,ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(ImageOptionsFactory.getListOptions(context));
        ImageLoaderConfiguration config = configBuilder.build();
        imageLoader.init(config);
    }

    @Override public int getCount() {
        return photoPaths.size();
    }

    /**
     * Returns the position itself rather than the path, so callers that need the path must read
     * photoPaths.
     */
    @Override public Object getItem(int i) {
        return i;
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pregnancy_photo, null);
            viewHolder.photoView = (PhotoView) view.findViewById(R.id.photo_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Display runs on every bind, including recycled cells, so a reused PhotoView is pointed
        // at the new position's path instead of keeping the old image.
        String photoPath = photoPaths.get(i);
        imageLoader.displayImage(photoPath, viewHolder.photoView, ImageOptionsFactory.getListOptions(view.getContext()));
        viewHolder.photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            // Casts the parent's context to ShowPhotoActivity, so hosting this adapter in any
            // other context throws ClassCastException on tap. Returning false leaves the event
            // unconsumed.
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                ((ShowPhotoActivity) parent.getContext()).finish();
                return false;
            }
        });

        return view;
    }

    private class ViewHolder {
        public PhotoView photoView;
    }
}
