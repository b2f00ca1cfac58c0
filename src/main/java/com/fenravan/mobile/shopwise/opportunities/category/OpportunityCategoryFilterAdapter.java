/*
 * Drives a two-level category picker in an expandable list: categories from the
 * RefineCategoryConfig are groups, their subcategories are children, and each row has a checkbox.
 * Every drawn checked state is read from tempCategoryIds, which starts as a copy of the config's
 * filtered ids and is edited by the row listeners. Checking a group adds or removes it with all
 * its children; toggling a child changes that child and then recomputes its parent. Each user
 * change posts a CategoryCheckEvent saying whether anything is pending. Callers read the pending
 * set with getTempFilteredIds, and clearSelection works only after getGroupView has captured the
 * list.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.dam.model.model.Category;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OpportunityCategoryFilterAdapter extends BaseExpandableListAdapter{

    private final Activity context;
    private RefineCategoryConfig config;
    private Set<Integer> categoryIds;
    /**
     * Pending selection; containsFilter checks it for every row that is drawn, so the boxes always
     * mirror it after a redraw.
     */
    private Set<Integer> tempCategoryIds;
    /**
     * Set only inside getGroupView, from the parent view it is given.
     */
    private ExpandableListView mExpandableListView;

    public OpportunityCategoryFilterAdapter(Activity context, RefineCategoryConfig config) {
        this.context = context;
        this.config = config;
        categoryIds = new HashSet<>();
        tempCategoryIds = new HashSet<>();
        initCategoryIds();
    }

    @Override
    public int getGroupCount() {
        return config.getCategories().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose subcategory list is null reports zero children rather than throwing.
        return getGroup(groupPosition).getSubCategories() != null ? getGroup(groupPosition).getSubCategories().size() :0;
    }

    @Override
    public Category getGroup(int groupPosition) {
        return config.getCategories().get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getSubCategories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are stable because they come from the category ids, not from positions.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        mExpandableListView = (ExpandableListView) viewGroup;
        final int groupId = getGroup(groupPosition).getId();
        if (convertView == null) {
            // Main-category lists use the group layout; any other list type draws groups with the
            // sub-item layout.
            int layout = (config.getType() == RefineCategoryConfig.ListType.MAIN_CATEGORY) ? R.layout.category_expandable_list_item : R.layout.category_expandable_list_sub_item;
            convertView = context.getLayoutInflater().inflate(layout, null);
            CategoryViewHolder vh = new CategoryViewHolder(convertView);
            vh.categoryItem.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            convertView.setTag(vh);
        }

        // A recycled view already carries its holder, so only the text and check state are rebound
        // here.
        final CategoryViewHolder vh = (CategoryViewHolder) convertView.getTag();
        vh.setId(groupId);
        vh.categoryItem.setText(getGroup(groupPosition).getLocalizedName(Locale.getDefault().getLanguage()));

        // A new click listener is attached on each bind so it captures this row's groupPosition;
        // setChecked does not fire click listeners.
        vh.categoryCheck.setOnClickListener(null);
        vh.categoryCheck.setChecked(containsFilter(groupId));
        vh.categoryCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the box has already toggled, so isChecked gives the
                // new state.
                int id = getGroup(groupPosition).getId();
                if (((CheckBox) view).isChecked()) {
                    tempCategoryIds.add(id);
                    updateChildCategories(groupPosition, true);
                }
                else {
                    tempCategoryIds.remove(id);
                    updateChildCategories(groupPosition, false);
                }
                EventBus.getDefault().post(new OpportunityCategoryListDialogFragment.CategoryCheckEvent(tempCategoryIds.size() > 0, OpportunityCategoryListDialogFragment.CategoryCheckEvent.Tab.CATEGORY));
            }
        });
        return convertView;
    }

    /**
     * For example, checking group 5 with children 7 and 8 leaves 5, 7 and 8 in the set; the
     * refresh only happens when the group has subcategories.
     */
    private void updateChildCategories(int groupPosition, boolean need) {
        Category category = getGroup(groupPosition);
        if (category.getSubCategories() != null) {
            for (Category subCat : category.getSubCategories()) {
                if (need) {
                    tempCategoryIds.add(subCat.getId());
                } else {
                    tempCategoryIds.remove(subCat.getId());
                }
            }
            notifyDataSetChanged();
        }
    }

    // Selects the parent only when every one of its children is selected.
    private void updateParentCategory(int groupPosition) {
        // With children 7 and 8 and only 7 pending, the loop stops at 8, so the group id is
        // removed; the refresh then redraws the group box.
        final int groupId = getGroup(groupPosition).getId();
        boolean needCheck = true;
        List<Category> childList = getGroup(groupPosition).getSubCategories();
        for (Category category : childList) {
            if (!containsFilter(category.getId())) {
                needCheck = false;
                break;
            }
        }
        if (needCheck) {
            tempCategoryIds.add(groupId);
        } else {
            tempCategoryIds.remove(groupId);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        int childId = getChild(groupPosition, childPosition).getId();
        if (convertView == null) {

            convertView = context.getLayoutInflater().inflate(R.layout.category_expandable_list_sub_item, null);
            CategoryViewHolder vh = new CategoryViewHolder(convertView);
            vh.categoryItem.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            convertView.setTag(vh);
        }
        // A child is drawn checked if either it or its parent is pending, so it shows as checked
        // under a selected parent even when its own id is absent.
        boolean parentSelected = containsFilter(getGroup(groupPosition).getId());
        boolean childSelected = containsFilter(childId);

        CategoryViewHolder vh = (CategoryViewHolder) convertView.getTag();
        vh.setId(childId);
        vh.categoryItem.setText(getChild(groupPosition, childPosition).getLocalizedName(Locale.getDefault().getLanguage()));

        // OnCheckedChangeListener fires on programmatic changes, so it is detached first;
        // otherwise binding a recycled row would edit tempCategoryIds and post events.
        vh.categoryCheck.setOnCheckedChangeListener(null);
        vh.categoryCheck.setChecked(parentSelected || childSelected);

        vh.categoryCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int id = getChild(groupPosition, childPosition).getId();
                if (compoundButton.isChecked()) {
                    tempCategoryIds.add(id);
                }
                else {
                    tempCategoryIds.remove(id);
                }
                EventBus.getDefault().post(new OpportunityCategoryListDialogFragment.CategoryCheckEvent(tempCategoryIds.size() > 0, OpportunityCategoryListDialogFragment.CategoryCheckEvent.Tab.CATEGORY));
                // Runs after the child's own change so the parent sees the updated set.
                updateParentCategory(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Changes only the config; the pending set picks it up when clearTempSelections runs.
     */
    public void setFilteredCategories(int[] newFilters) {
        config.setFilteredCategories(newFilters);
    }

    public void clearCurrentCategoriesFilters() {
        config.setFilteredCategories(new int[0]);
    }

    /**
     * Discards pending edits and reloads the pending set from the config's current filtered ids.
     */
    public void clearTempSelections() {
        tempCategoryIds.clear();
        initCategoryIds();
    }

    private void initCategoryIds() {
        if (getFilteredIds() != null) {
            for(int id : getFilteredIds()){
                categoryIds.add(id);
                tempCategoryIds.add(id);
                Log.i("", "SetFilteredIds : " + id);
            }
        }
    }

    /**
     * Copies the set into a new array; its order follows HashSet iteration, not list order.
     */
    public int[] getTempFilteredIds() {
        int ret[] = new int[tempCategoryIds.size()];
        int count = 0;
        for (Integer id : tempCategoryIds) {
            ret[count++] = id;
        }
        return ret;
    }

    public int[] getFilteredIds() {
        return config.getFilteredCategories();
    }

    /**
     * Builds a fresh array and scans it linearly on every call.
     */
    private boolean containsFilter(int filter) {
        boolean ret = false;
        for (int selectedIds : getTempFilteredIds()) {
            if (selectedIds == filter) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void clearSelection() {

       // This is one less than the number of visible rows; for example, positions 3 to 9 give 6,
       // and the loop goes from 0 to 6 to cover all seven on-screen children.
       int visibleCells = mExpandableListView.getLastVisiblePosition() - mExpandableListView.getFirstVisiblePosition();

        for (int index = 0; index <= visibleCells; ++index) {
            final View currentView = mExpandableListView.getChildAt(index);
            final CategoryViewHolder vhCurrentView = (CategoryViewHolder) currentView.getTag();
            vhCurrentView.categoryCheck.setChecked(false);
            currentView.requestLayout();
        }

        // The pending set is emptied only after the visible boxes have been unchecked.
        tempCategoryIds.clear();

    }

    /**
     * Caches the row's views and the id of the category bound to it.
     */
    public class CategoryViewHolder {

        @InjectView(R.id.line)View line;
        @InjectView(R.id.categoryItem) TextView categoryItem;
        @InjectView(R.id.checkbox) CheckBox categoryCheck;
        private int id;

        public CategoryViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
