package com.rentalia.socialnet.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * This class is used to scale bitmap with respect to height or width dynamically and
 * gaurentees scaling wont affect bitmaps aspect ratio( prevent distortion of the
 * loaded bitmap )
 * This can be convinent when we want to display images in variety of screen sizes
 */

public class ScaleToFitWidhtHeigthTransform implements Transformation{
    int mSize;
    boolean isHeightScale;

    /**
     *
     * @param size set the size to which the image width or height has to be scaled
     * @param isHeightScale set true if height has to be scaled else false
     */
    public ScaleToFitWidhtHeigthTransform(int size, boolean isHeightScale) {
        this.mSize = size;
        this.isHeightScale = isHeightScale;
    }

    /**
     * Scales so the chosen side equals mSize and the other side keeps the ratio. For example,
     * 800x600 with size 400 by width gives a ratio of 0.5 and a result of 400x300. The source is
     * recycled only when a new bitmap was returned.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = null ;
        if(isHeightScale){
            float  mScaleRatio=(float)mSize/source.getHeight();
            result = Bitmap.createScaledBitmap(source, Math.round(source.getWidth()*mScaleRatio),mSize, true);
        }
        else {
            float mScaleRatio=(float)mSize/source.getWidth();
            int mHeight=Math.round(source.getHeight()*mScaleRatio);
            result = Bitmap.createScaledBitmap(source,mSize,mHeight, true);
        }

        if (result != source) {source.recycle();}
        return result;
    }

    @Override
    public String key() {
        // The key includes the size and the mode, so cached results for different sizes or modes
        // do not collide.
        return "scaleRespectRatio"+mSize+isHeightScale;
    }
}
