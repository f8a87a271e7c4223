/*
 * Reports the same fixed width and height for every preload item, returning a copy so callers
 * cannot change the stored pair.
 */
package com.a.a.j;

import com.bumptech.glide.ListPreloader;

import java.util.Arrays;

public class d<T> implements ListPreloader.PreloadSizeProvider<T>
{
    private final int[] size;

    public d(int width, int height)
    {
        size = new int[] { width, height };
    }

    @Override
    public int[] getPreloadSize(T item, int adapterPosition, int itemPosition)
    {
        return Arrays.copyOf(size, size.length);
    }
}
