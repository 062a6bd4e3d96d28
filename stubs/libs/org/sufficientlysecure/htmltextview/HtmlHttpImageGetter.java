// Stand-in for HtmlTextView (not served by any registry): an ImageGetter that returns an empty
// placeholder at once, downloads the http(s) image in the background, then shows it in the TextView.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView mContainer;

    public HtmlHttpImageGetter(TextView container) {
        mContainer = container;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable placeholder = new UrlDrawable();
        // A relative or other non-http(s) source gets the empty placeholder and is never fetched
        // in this stub, which takes no base URL, unlike the HtmlTextView library's
        // HtmlHttpImageGetter, whose constructor can take a base URL to resolve relative sources
        // against.
        if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
            return placeholder;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(source).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) {
                        return;
                    }
                    mContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            showImage(placeholder, bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return placeholder;
    }

    /** Sizes the image to fit the text width and lays the text out again. */
    private void showImage(UrlDrawable placeholder, Bitmap bitmap) {
        Drawable image = new BitmapDrawable(mContainer.getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxWidth = mContainer.getWidth() - mContainer.getPaddingLeft() - mContainer.getPaddingRight();
        if (maxWidth > 0 && width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        image.setBounds(0, 0, width, height);
        placeholder.mImage = image;
        placeholder.setBounds(0, 0, width, height);
        mContainer.setText(mContainer.getText());
    }

    /** Draws nothing until the image arrives, then draws the image. */
    private static class UrlDrawable extends Drawable {
        Drawable mImage;

        @Override
        public void draw(Canvas canvas) {
            if (mImage != null) {
                mImage.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
