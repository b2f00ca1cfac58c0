/*
 * Binds the header holder's seven views to their ids in the header layout and clears them again.
 * inject finds each id under source with the ButterKnife finder, casts it to the declared widget
 * type and assigns it to the matching HeaderHolder field. reset nulls the same fields.
 * HeaderHolder's constructor calls ButterKnife.inject, which reaches inject here, so the views
 * exist before the constructor sets their typefaces.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class PlayListAdadpter$HeaderHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PlayListAdadpter.HeaderHolder target, Object source) {
    View view;
    // Each cast must match the widget type in the header layout, or a ClassCastException is thrown
    // while HeaderHolder is built.
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_image_theme, "field 'headerBackgroundImage'");
    target.headerBackgroundImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_image_author, "field 'headerAuthorImage'");
    target.headerAuthorImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_title, "field 'headerTitle'");
    target.headerTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_author_by, "field 'headerAuthorBy'");
    target.headerAuthorBy = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_author, "field 'headerAuthorName'");
    target.headerAuthorName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_author_subtitle, "field 'headerAuthorSubtitle'");
    target.headerAuthorSubtitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_header_description, "field 'headerDescription'");
    target.headerDescription = (android.widget.TextView) view;
  }

  /**
   * Nulls all seven fields, so the holder no longer refers to its views; a bind on the holder
   * after this would reach null fields.
   */
  public static void reset(PlayListAdadpter.HeaderHolder target) {
    target.headerBackgroundImage = null;
    target.headerAuthorImage = null;
    target.headerTitle = null;
    target.headerAuthorBy = null;
    target.headerAuthorName = null;
    target.headerAuthorSubtitle = null;
    target.headerDescription = null;
  }
}
