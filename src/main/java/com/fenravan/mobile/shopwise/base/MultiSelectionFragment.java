/*
 * Base for list screens whose items can be multi-selected. It drives a main floating action
 * button, two slide-in secondary buttons (select all, select expired) and a selection toolbar from
 * a single State value. Every visibility change goes through notifyState, which sets the views for
 * the requested state and then records it. onResume replays the stored state, and onPause clears
 * the selection and drops pending posts. Subclasses supply the adapter, the delete action and the
 * empty-view hooks, which are posted to a main-thread handler rather than run inline.
 */
package com.fenravan.mobile.shopwise.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;

public abstract class MultiSelectionFragment extends BaseFragment {
    /**
     * EMPTY hides every control and posts showEmpty; BROWSE shows only the main fab; MENU_OPEN and
     * MENU_CLOSE slide the secondary buttons in or out; SELECTED swaps the fab for the toolbar.
     */
    public enum State {EMPTY, BROWSE, SELECTED, MENU_OPEN, MENU_CLOSE}

    @InjectView(R.id.fragment_favourite_page_toolbar)
    Toolbar toolbar;
    @InjectView(R.id.fab)
    FloatingActionButton fab;
    @InjectView(R.id.fab_select_all)
    FloatingActionButton fabSelectAll;
    @InjectView(R.id.fab_select_all_container)
    ViewGroup fabSelectAllContainer;
    @InjectView(R.id.fab_select_expired)
    FloatingActionButton fabSelectExpired;
    @InjectView(R.id.fab_select_expired_container)
    ViewGroup fabSelectExpiredContainer;

    Animation slideUp;
    Animation slideDown;

    private boolean isOpened;
    /**
     * Starts at EMPTY, so unless something changes it first, the first onResume hides all controls
     * and posts showEmpty.
     */
    private State state = State.EMPTY;
    /**
     * Built from the application context's main looper, so it can be created at field
     * initialisation before the fragment is attached; its runnables run on the UI thread.
     */
    private final Handler handler = new Handler(SWApplication.getAppContext().getMainLooper());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Loaded on each attach; the same two Animation objects are shared by both secondary
        // containers.
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_slide_down);
    }

    @Override
    public void onStart() {
        super.onStart();

        // on Lollipop and later, give both secondary button containers the fab bottom padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The casts require both containers to sit in a RelativeLayout; any other parent
            // throws ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fabSelectAllContainer.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, SWApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.fab_padding_bottom));
            fabSelectAllContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams expiredParams = (RelativeLayout.LayoutParams) fabSelectExpiredContainer.getLayoutParams();
            expiredParams.setMargins(expiredParams.leftMargin, expiredParams.topMargin, expiredParams.rightMargin, SWApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.fab_padding_bottom));
            fabSelectExpiredContainer.setLayoutParams(expiredParams);
        }

        // Listeners are set on every onStart, replacing the ones set on the previous start.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only MENU_OPEN toggles to MENU_CLOSE; from BROWSE, SELECTED or EMPTY a tap opens
                // the menu.
                notifyState(state == State.MENU_OPEN ? State.MENU_CLOSE : State.MENU_OPEN);

                isOpened = !isOpened;
            }
        });
        fabSelectExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().selectMultipleItems(true);
                // After the adapter marks items, SELECTED hides the fab and both secondary buttons
                // and shows the toolbar.
                notifyState(State.SELECTED);
            }
        });
        fabSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().selectMultipleItems(false);
                notifyState(State.SELECTED);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the saved state so the views match it again, e.g. a screen paused in EMPTY
        // posts showEmpty anew.
        notifyState(state);
    }

    /**
     * Does not compare with the current state, so repeating the same state reapplies visibility
     * and restarts animations and posts.
     */
    public void notifyState(State newState) {
        switch (newState) {
            case BROWSE:
                fab.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                fabSelectExpiredContainer.setVisibility(View.GONE);
                fabSelectAllContainer.setVisibility(View.GONE);
                // Posted rather than called directly; onPause removes it if it has not run yet.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearEmpty();
                    }
                });
                break;
            case MENU_CLOSE:
                fab.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                if (getAdapter().hasExpiredItems()) {
                    fabSelectExpiredContainer.setVisibility(View.GONE);
                    fabSelectExpiredContainer.startAnimation(slideDown);
                } else {
                    fabSelectExpiredContainer.setVisibility(View.GONE);
                }
                fabSelectAllContainer.setVisibility(View.GONE);
                fabSelectAllContainer.startAnimation(slideDown);
                break;
            case MENU_OPEN:
                fab.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                // The expired button is offered only when the adapter reports expired items;
                // otherwise it stays hidden without animation.
                if (getAdapter().hasExpiredItems()) {
                    fabSelectExpiredContainer.setVisibility(View.VISIBLE);
                    fabSelectExpiredContainer.startAnimation(slideUp);
                } else {
                    fabSelectExpiredContainer.setVisibility(View.GONE);
                }
                fabSelectAllContainer.setVisibility(View.VISIBLE);
                fabSelectAllContainer.startAnimation(slideUp);
                break;
            case SELECTED:
                fab.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                fabSelectExpiredContainer.setVisibility(View.GONE);
                fabSelectAllContainer.setVisibility(View.GONE);
                break;
            case EMPTY:
            default:
                fab.setVisibility(View.GONE);
                fabSelectExpiredContainer.setVisibility(View.GONE);
                fabSelectAllContainer.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showEmpty();
                    }
                });
                break;
        }

        // The state is stored only after the views have been changed.
        state = newState;
    }

    @Override
    public void onPause() {
        // Runs before the callbacks are removed: clearSelection may call notifyState and post
        // showEmpty or clearEmpty, and the removal then discards those posts while paused.
        clearSelection();
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Subclasses posting through this handler also have their runnables dropped in onPause.
     */
    protected Handler getHandler() {
        return handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflates the menu only when the delete item is missing, so a repeated call does not add
        // the items to the toolbar a second time.
        if (toolbar.getMenu().findItem(R.id.multiselect_delete) == null) {
            toolbar.inflateMenu(R.menu.multiselect);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.multiselect_delete:
                            deleteSelectedItems();
                            break;
                    }
                    // Reports every menu item as handled, including ids other than delete.
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item id other than 99 is ignored, but the method still returns true.
        if (item.getItemId() == 99) {
            deleteSelectedItems();
        }
        return true;
    }

    public abstract void deleteSelectedItems();

    /**
     * Example: a selectionSize of 3 gives SELECTED with title "x 3"; 0 hides the toolbar, clears
     * its title and returns to BROWSE.
     */
    protected void setActionBarInSelectionMode(int selectionSize) {
        if (selectionSize > 0) {
            notifyState(State.SELECTED);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle("x " + selectionSize);
        } else {
            toolbar.setVisibility(View.GONE);
            toolbar.setTitle("");
            notifyState(State.BROWSE);
        }
    }

    /**
     * Returns true only when there was a selection to clear; otherwise it resets the state to
     * BROWSE or EMPTY based on the item count and returns false. When isAlive is false or there is
     * no adapter, it does nothing and returns false.
     */
    protected boolean clearSelection() {
        boolean wasSelectionCleared = false;

        if (isAlive() && getAdapter() != null) {
            if (getAdapter().getSelection().size() > 0) {
                getAdapter().clearSelection();
                wasSelectionCleared = true;
            } else if (getAdapter().getItemCount() > 0) {
                notifyState(State.BROWSE);
            } else {
                notifyState(State.EMPTY);
            }
        }

        return wasSelectionCleared;
    }

    /**
     * Example: removing the last items leaves a selection size of 0, giving BROWSE, and then an
     * item count of 0 overrides it with EMPTY.
     */
    protected void updateSelection(SparseArray selection) {
        setActionBarInSelectionMode(selection.size());
        if (getAdapter().getItemCount() == 0) {
            notifyState(State.EMPTY);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuit order: closing an open menu consumes back first, then clearing a
        // selection, and only then the superclass handles it.
        return isMenuOpened() || clearSelection() || super.onBackPressed();
    }

    /**
     * Closes the menu as a side effect when it is open, so the check also acts as the back action.
     */
    private boolean isMenuOpened() {
        boolean isMenuOpened = state == State.MENU_OPEN;
        if (isMenuOpened) {
            notifyState(State.MENU_CLOSE);
        }
        return isMenuOpened;
    }

    public abstract MultiSelectionAdapter getAdapter();

    public abstract void showEmpty();

    public abstract void clearEmpty();
}
