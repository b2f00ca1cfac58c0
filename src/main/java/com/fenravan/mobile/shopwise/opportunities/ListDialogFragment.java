/*
 * Shows a titled list in a dialog whose layout the caller chooses. newInstance stores the title
 * and layout id in the arguments, and onAttach reads them back. setAdapter supplies the list
 * adapter and click listener, which onCreateView attaches to the bound list. Because onCreateView
 * reads those two fields once, setAdapter must be called before the view is created.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;

public class ListDialogFragment extends DialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_LAYOUT = "EXTRA_LAYOUT";
    private String mTitle;
    /**
     * Held only in memory, not in the arguments; the instance that builds the view must already
     * have received it through setAdapter.
     */
    private ArrayAdapter<?> mShareAdapter;
    private AdapterView.OnItemClickListener mOnClickListener;
    private int mLayoutId;

    @InjectView(R.id.dialogList)
    ListView mDialogList;

    public static ListDialogFragment newInstance(String title, int layout) {
        ListDialogFragment f = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putInt(EXTRA_LAYOUT, layout);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTitle = getArguments().getString(EXTRA_TITLE);
        mLayoutId = getArguments().getInt(EXTRA_LAYOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout id comes from the arguments and must contain dialogList for the binding on
        // the next line.
        View mainView = inflater.inflate(mLayoutId, container, false);
        ButterKnife.inject(this, mainView);

        // Touches outside the dialog do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle(mTitle);

        mDialogList.setAdapter(mShareAdapter);
        mDialogList.setOnItemClickListener(mOnClickListener);

        return mainView;
    }

    public void setAdapter(ArrayAdapter<?> adapter, AdapterView.OnItemClickListener onItemClickListener) {
        mShareAdapter = adapter;
        mOnClickListener = onItemClickListener;
    }
}
