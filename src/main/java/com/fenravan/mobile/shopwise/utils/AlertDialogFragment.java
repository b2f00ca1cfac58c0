/*
 * Shows a simple alert with a message or a custom view, an OK button, and optional cancel and
 * neutral buttons, and reports the choice to an OnDialogActionListener. Callers configure the
 * fragment through the setters or confirm() before show(); onCreateDialog then reads those fields
 * to build the AlertDialog. onSaveInstanceState and the restore block at the top of onCreateDialog
 * carry the text and button settings across recreation under matching bundle keys. Every button,
 * and every back or outside cancellation, calls the listener if one is set and then dismisses.
 */
package com.fenravan.mobile.shopwise.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.tracker.zentaTix.TCPageViewDialogFragment;

public class AlertDialogFragment extends TCPageViewDialogFragment {

	private String mTitle = ""; // $NON-NLS-1$
	private String mMessage = ""; // $NON-NLS-1$
	private String mButtonLabel;
	private int mIconResId;
	private OnDialogActionListener mOnDialogActionListener;
	private boolean mCancel;
	private int cancelResId;
	private int okResId;
    private boolean mCancelable;
    private View customView;
    private boolean mNeutral;
    private int neutralResId;

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

	/**
	 * A concrete class with empty methods, so a caller overrides only the callbacks it cares
	 * about.
	 */
	public static class OnDialogActionListener {

		public void onOk() {
		}

		public void onCancel() {
		}
		public void onNeutral() {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Message, title, labels and the cancel and neutral buttons survive recreation; the
		// listener and custom view are lost.
		if (savedInstanceState != null) {
			mMessage = savedInstanceState.getString("message");
			mTitle = savedInstanceState.getString("title");
			mCancel = savedInstanceState.getBoolean("cancel");
			okResId = savedInstanceState.getInt("ok_label");
			cancelResId = savedInstanceState.getInt("cancel_label");
			neutralResId = savedInstanceState.getInt("neutral_label");
			mNeutral = savedInstanceState.getBoolean("neutral");
		}

		// This flag controls back-button cancellation; onCreateView applies the same flag to
		// outside touches.
		setCancelable(mCancelable);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// An empty title leaves the dialog without a title.
		if (!mTitle.isEmpty())
			builder.setTitle(mTitle);
	    // A custom view replaces the message; when both are set, the message is not shown.
	    if (customView != null) {
		   builder.setView(customView);
	    } else
           builder.setMessage(mMessage);

        String okLabel;
        // A resource id of zero or less means no label was given, so the fixed text "Ok" is used.
        // The cancel and neutral labels below follow the same rule, with "Cancel" and "Other".
        okLabel = okResId > 0 ? getActivity().getString(okResId) : "Ok";

		builder.setPositiveButton(okLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mOnDialogActionListener != null) {
							mOnDialogActionListener.onOk();
						}
						dismiss();
					}
				});

		String cancelLabel = "Cancel";
		if (cancelResId > 0) {
			cancelLabel = getActivity().getString(cancelResId);
		}

		// The negative button exists only when mCancel is true. setCancelLabel sets it, so giving
		// a cancel label is enough to show the button.
		if(mCancel){
			builder.setNegativeButton(cancelLabel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mOnDialogActionListener != null) {
								mOnDialogActionListener.onCancel();
							}
							dismiss();
						}
					});
		}
        // Back-press or outside-touch cancellation also reaches the listener's onCancel. So
        // onCancel can come either from the negative button or from a cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnDialogActionListener != null) {
                    mOnDialogActionListener.onCancel();
                }
                dismiss();
            }
        });
        String s = "Other";
        if (neutralResId > 0)
            s = getActivity().getString(neutralResId);

        // The neutral button appears only after setNeutralLabel. The restored "neutral" flag keeps
        // it across recreation.
        if (mNeutral) {
            builder.setNeutralButton(s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (mOnDialogActionListener != null) {
                        mOnDialogActionListener.onNeutral();
                    }
                    dismiss();
                }
            });
        }
		return builder.create();
	}

	/**
	 * Builds and shows a two-button confirm dialog. yes and no are string resource ids for the OK
	 * and cancel labels, and tag is the fragment tag passed to show().
	 */
	public static void confirm(
			FragmentManager fm, 
			String message, int yes, int no, 
			OnDialogActionListener listener,
            String tag) {
		AlertDialogFragment af = new AlertDialogFragment();
		af.setMessage(message);
		af.setCancel(true);
		af.setCancelLabel(no);
		af.setOkLabel(yes);
		af.setOnDialogListener(listener);
		af.show(fm, tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Outside touches cancel only when mCancelable is set, matching the setCancelable call in
		// onCreateDialog.
		this.getDialog().setCanceledOnTouchOutside(mCancelable);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys must match the getString, getInt and getBoolean calls at the top of
		// onCreateDialog, or the restored dialog falls back to defaults.
		savedInstanceState.putString("message", mMessage);
		savedInstanceState.putString("title", mTitle);
		savedInstanceState.putBoolean("cancel", mCancel);
		savedInstanceState.putInt("ok_label", okResId);
		savedInstanceState.putInt("cancel_label", cancelResId);
		savedInstanceState.putInt("neutral_label", neutralResId);
		savedInstanceState.putBoolean("neutral", mNeutral);
		super.onSaveInstanceState(savedInstanceState);
	}

	public String getButtonLabel() {
		return mButtonLabel;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public void setIconResId(int iconResId) {
		mIconResId = iconResId;
	}

	public void setOnDialogListener(OnDialogActionListener l) {
		mOnDialogActionListener = l;
	}

	public void setCancel(boolean cancel) {
		mCancel = cancel;
	}
	
	/**
	 * This also enables the negative button, so callers need not call setCancel separately.
	 */
	public void setCancelLabel(int resId){
		cancelResId = resId;
		setCancel(true);
	}

    public void setNeutralLabel(int resId) {
        neutralResId = resId;
        mNeutral = true;
    }

	public void setOkLabel(int resId){
		okResId = resId;
	}

	/**
	 * Returns true whenever the fragment holds a Dialog object.
	 */
	public boolean isShowing(){
		return this.getDialog() != null;
	}

	@Override
	public void setupPageView() {
	}

	@Override
	public boolean needToTrack() {
		return false;
	}
}
