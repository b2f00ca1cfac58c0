/*
 * Maps each link type named by the API to its label string and icon drawable.
 */
package com.fenravan.mobile.shopwise.playlist;

import com.fenravan.mobile.shopwise.R;

public enum PlaylistLink {
  FACEBOOK("FACEBOOK", R.string.my_facebook, R.drawable.playlist_facebook_link_icon),
  TWITTER("TWITTER", R.string.my_twitter, R.drawable.playlist_twitter_link_icon),
  /**
   * BLOG's API name differs from its constant name, so name() or valueOf would not match what the
   * API sends; compare against getNameFromApi instead.
   */
  BLOG("blogue", R.string.my_blog, R.drawable.playlist_blog_link_icon),
  INSTAGRAM("INSTAGRAM", R.string.my_instagram, R.drawable.playlist_instagram_link_icon),
  WEBSITE("WEBSITE" , R.string.my_website, R.drawable.playlist_website_link_icon);
  /**
   * The exact string the API uses for this link type.
   */
  private String nameFromApi;

  private int stringId;
  private int drawableId;

  private PlaylistLink(String nameFromApi, int stringId, int drawableId)
  {
    this.nameFromApi = nameFromApi;
    this.stringId = stringId;
    this.drawableId = drawableId;
  }

  public String getNameFromApi()
  {
    return nameFromApi;
  }

  public int getStringId()
  {
    return stringId;
  }

  public int getDrawableId()
  {
    return drawableId;
  }
}
