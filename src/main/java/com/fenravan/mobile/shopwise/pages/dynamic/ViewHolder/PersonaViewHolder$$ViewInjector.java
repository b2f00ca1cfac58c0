/*
 * Binds PersonaViewHolder's image field to the view with id persona_image inside the given source,
 * and reset clears that field again so the holder drops its view.
 */
package com.fenravan.mobile.shopwise.pages.dynamic.ViewHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class PersonaViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PersonaViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.persona_image, "field 'image'");
    target.image = (ImageView) view;
  }

  public static void reset(PersonaViewHolder target) {
    target.image = null;
  }
}
