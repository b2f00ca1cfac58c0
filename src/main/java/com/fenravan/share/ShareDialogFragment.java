/*
 * Shows share targets in a dialog whose layout is described by a YPShareLayout. newInstance stores
 * the title and layout in the arguments, onAttach reads them back, and onCreateView inflates the
 * layout and attaches the adapter and click listener passed to setAdapter. The tracking listener
 * is told of a page view on each resume and of a return to the previous page on dismiss.
 */
package com.fenravan.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

/**
 * A dialog that shows share targets. Call setAdapter and setTrackingListener before the dialog is
 * shown: without a tracking listener, onResume and onDismiss track nothing.
 */
public class ShareDialogFragment extends DialogFragment {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_SHARE_LAYOUT = "EXTRA_SHARE_LAYOUT";

    private String mTitle;
    private YPShareLayout mShareLayout;
    private ArrayAdapter<ResolveInfo> mShareAdapter;
    private AdapterView.OnItemClickListener mOnClickListener;
    private YPShare.ShareTrackerListener mTrackingListener;

    public ShareDialogFragment() {
    }

    public static ShareDialogFragment newInstance(YPShareLayout layout, String title) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ShareDialogFragment.EXTRA_TITLE, title);
        args.putSerializable(ShareDialogFragment.EXTRA_SHARE_LAYOUT, layout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reading the arguments in onAttach means mShareLayout is set before onCreateView needs
        // it.
        mTitle = (String) getArguments().getSerializable(ShareDialogFragment.EXTRA_TITLE);

        mShareLayout = (YPShareLayout)getArguments().getSerializable(ShareDialogFragment.EXTRA_SHARE_LAYOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mShareLayout must be non-null here, so the fragment has to be created through
        // newInstance.
        View mainView = inflater.inflate(mShareLayout.getLayoutResourceId(), container, false);
        ButterKnife.inject(this, mainView);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle(getTitle());

        // If this id finds no view, or one that is not an AbsListView, the adapter and listener
        // are not attached and the dialog shows no targets.
        View collectionView = mainView.findViewById(mShareLayout.getCollectionResourceId());
        if (collectionView instanceof AbsListView) {
            ((AbsListView)collectionView).setAdapter(mShareAdapter);
            ((AbsListView)collectionView).setOnItemClickListener(mOnClickListener);

        }
        return mainView;
    }

    private String getTitle() {
        // A null title, for example newInstance(layout, null), falls back to the
        // share_dialog_title string.
        return (mTitle != null) ? mTitle : getString(R.string.share_dialog_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again each time the dialog returns to the front, so trackPageView can fire
        // more than once per dialog.
        if (this.mTrackingListener != null) {
            this.mTrackingListener.trackPageView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mTrackingListener != null) {
            this.mTrackingListener.trackPreviousPage();
        }
    }

    /**
     * Only stores the two references; they reach the list view at the next onCreateView, so calls
     * after the view is built do not change it.
     */
    public void setAdapter(ArrayAdapter<ResolveInfo> adapter, android.widget.AdapterView.OnItemClickListener onItemClickListener) {
        this.mShareAdapter = adapter;
        this.mOnClickListener = onItemClickListener;
    }

    public void setTrackingListener(YPShare.ShareTrackerListener trackingListener) {
        this.mTrackingListener = trackingListener;
    }

}
