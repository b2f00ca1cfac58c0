/*
 * Binds the preview image view of ImagePreviewDialogFragment from an inflated view, and sets that
 * field back to null on reset.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class ImagePreviewDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.ImagePreviewDialogFragment target, Object source) {
    View view;
    // findRequiredView fails with this field description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.dealDetailImagePreview, "field 'mDealPreviewImage'");
    target.mDealPreviewImage = (android.widget.ImageView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.opportunities.ImagePreviewDialogFragment target) {
    target.mDealPreviewImage = null;
  }
}
