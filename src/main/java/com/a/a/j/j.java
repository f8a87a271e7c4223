/*
 * Gives Glide's list preloader a size measured from a view. The nested target asks Glide to
 * measure the view as soon as it is built, and onSizeReady later stores the result. Until then
 * getPreloadSize returns null, and afterwards it returns a copy of width and height. setView
 * starts a measurement only when no size is known and none is pending.
 */
package com.a.a.j;

import android.view.View;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.ListPreloader;

import java.util.Arrays;

public class j<T> implements SizeReadyCallback, ListPreloader.PreloadSizeProvider<T>
{
    private int[] size;
    private a_2 target;

    public j()
    {
    }

    public j(View view)
    {
        setView(view);
    }

    @Override
    public int[] getPreloadSize(T tPreloadItem, int adapterPosition, int itemPosition)
    {
        return size == null ? null : Arrays.copyOf(size, size.length);
    }

    @Override
    public void onSizeReady(int width, int height)
    {
        size = new int[] { width, height };
        // Drops the target once the size is known, which also lets setView ignore any later views.
        target = null;

    }

    public void setView(View view)
    {
        if (size == null && target == null)
        {
            target = new a_2(view, this);
        }
    }

    /**
     * Used only to measure its view. Nothing is loaded into it, so onResourceReady is left empty.
     */
    private static final class a_2 extends com.bumptech.glide.request.target.ViewTarget<View, Object>
    {
        public a_2(View view, SizeReadyCallback sizeReadyCB)
        {
            super(view);
            getSize(sizeReadyCB);
        }

        @Override
        public void onResourceReady(Object o, com.bumptech.glide.request.animation.GlideAnimation glideAnimation)
        {

        }
    }
}
