/*
 * Lets Picasso deliver a placeholder, an image or an error drawable straight into a TextView, as
 * its left drawable.
 */
package com.fenravan.mobile.shopwise.opportunities.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * TextView that Picasso can load into: the loaded image becomes the left compound drawable, in
 * front of the text (a merchant logo before the merchant name). A failed load leaves no drawable.
 */
public class PicassoCompatibleTextView extends TextView implements Target {

    public PicassoCompatibleTextView(Context context) {
        super(context);
    }

    public PicassoCompatibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoCompatibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wrapped with the view's resources so the bitmap is scaled for the screen density.
        // Intrinsic bounds size it to the bitmap, and the top, right and bottom drawables are
        // cleared.
        setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A null error drawable, as when the request set none, removes any logo already shown.
        setCompoundDrawablesWithIntrinsicBounds(errorDrawable, null, null, null);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Runs when a load starts, so a logo from an earlier load is replaced, or removed when the
        // placeholder is null.
        setCompoundDrawablesWithIntrinsicBounds(placeHolderDrawable, null, null, null);
    }
}
