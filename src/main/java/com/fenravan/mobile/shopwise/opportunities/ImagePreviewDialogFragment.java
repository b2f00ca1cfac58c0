/*
 * Shows one image from a URL in a dialog with no title and a transparent background, and closes
 * when the image is tapped. newInstance stores the URL in the arguments and onAttach reads it
 * back. onCreateView binds the image view, has Picasso load the URL into it and sets the tap
 * handler that dismisses the dialog.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;

public class ImagePreviewDialogFragment extends DialogFragment {
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
    @InjectView(R.id.dealDetailImagePreview)
    ImageView mDealPreviewImage;
    private String mImageUrl;

    public static DialogFragment newInstance(String imageUrl) {
        ImagePreviewDialogFragment imageFragment = new ImagePreviewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_IMAGE_URL, imageUrl);
        imageFragment.setArguments(args);
        return imageFragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The URL is read before onCreateView needs it; because it lives in the arguments, it is
        // still there when the fragment is recreated.
        mImageUrl = (String) getArguments().getSerializable(EXTRA_IMAGE_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_opportunity_detail_image_preview, container, false);
        ButterKnife.inject(this, mainView);
        // The window feature has to be requested before the dialog's content is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Picasso loads the image asynchronously, so the dialog can appear before the image fills
        // the view.
        Picasso.with(getActivity()).load(mImageUrl).into(mDealPreviewImage);
        mDealPreviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewDialogFragment.this.dismiss();
            }
        });
        return mainView;
    }

}
