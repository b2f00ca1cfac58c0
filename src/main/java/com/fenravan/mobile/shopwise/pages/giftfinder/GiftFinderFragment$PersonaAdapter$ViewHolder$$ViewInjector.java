/*
 * Binds the image, title and subtitle views of one persona grid cell to its ViewHolder. Each
 * lookup is required, so a missing id fails with that field's description. reset nulls all three
 * fields so the holder no longer refers to the cell's views.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class GiftFinderFragment$PersonaAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, GiftFinderFragment.PersonaAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.persona_image, "field 'personaImage'");
    target.personaImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personna_title, "field 'personaTitle'");
    target.personaTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.personna_subtitle, "field 'personaSubTitle'");
    target.personaSubTitle = (TextView) view;
  }

  public static void reset(GiftFinderFragment.PersonaAdapter.ViewHolder target) {
    target.personaImage = null;
    target.personaTitle = null;
    target.personaSubTitle = null;
  }
}
