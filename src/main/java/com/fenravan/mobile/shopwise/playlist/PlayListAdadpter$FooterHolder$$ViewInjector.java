/*
 * Binds the footer holder's six views to their ids in the footer layout and clears them again.
 * inject looks up each id under source through the ButterKnife finder, casts the view to the
 * field's widget type and stores it on the FooterHolder. reset sets each of those fields back to
 * null. FooterHolder's constructor calls ButterKnife.inject, which reaches inject here, so the
 * fields are filled before that constructor sets their typefaces.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class PlayListAdadpter$FooterHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PlayListAdadpter.FooterHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted field label when the id is absent, so a layout
    // without any one of these ids stops the holder from being created.
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_author_footer_title, "field 'footerTitle'");
    target.footerTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_author_footer_image_author, "field 'footerAuthorImage'");
    target.footerAuthorImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_author_footer_author_name, "field 'footerAuthorName'");
    target.footerAuthorName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_author_footer_author_bio, "field 'footerAuthorBio'");
    target.footerAuthorBio = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_author_social_icons_separator, "field 'separator'");
    target.separator = view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_author_social_icons, "field 'socialIcons'");
    target.socialIcons = (android.widget.FrameLayout) view;
  }

  public static void reset(PlayListAdadpter.FooterHolder target) {
    target.footerTitle = null;
    target.footerAuthorImage = null;
    target.footerAuthorName = null;
    target.footerAuthorBio = null;
    target.separator = null;
    target.socialIcons = null;
  }
}
