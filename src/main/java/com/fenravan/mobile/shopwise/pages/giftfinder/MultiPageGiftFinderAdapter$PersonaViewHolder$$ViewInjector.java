/*
 * Fills a PersonaViewHolder with its image view, which the layout must contain, and its title
 * view, which may be absent; reset nulls both.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class MultiPageGiftFinderAdapter$PersonaViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderAdapter.PersonaViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.persona_image, "field 'personaImage'");
    target.personaImage = (ImageView) view;
    // findOptionalView returns null when the id is absent, so personaTitle can be null after
    // inject.
    view = finder.findOptionalView(source, R.id.personna_title);
    target.personaTitle = (TextView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderAdapter.PersonaViewHolder target) {
    target.personaImage = null;
    target.personaTitle = null;
  }
}
