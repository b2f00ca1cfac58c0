/*
 * Holds one row view for a RecyclerView and exposes its persona image, which ButterKnife binds in
 * the constructor so the field is set as soon as the holder exists.
 */
package com.fenravan.mobile.shopwise.pages.dynamic.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;

public class PersonaViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.persona_image)
    ImageView image;

    public PersonaViewHolder(View v) {
        super(v);
        ButterKnife.inject(this, v);
    }

    public ImageView getImage() {
        return image;
    }
}
