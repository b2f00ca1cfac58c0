/*
 * Renders flyer categories as rows of a ListView and keeps each row's checked state in line with a
 * set of selected category ids. getView reuses recycled rows through a view holder kept in the
 * row's tag, sets the font and name, then tells the parent ListView whether that row is checked.
 * The dialog fragment pushes its current selection in through setFilteredCategories, so rows bound
 * afterwards reflect it.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;

public class FlyerCategoryAdapter extends ArrayAdapter<FlyerCategory> {

    private Activity context;
    private int[] filteredCategories;

    public FlyerCategoryAdapter(Activity context) {
        super(context, R.layout.category_list_item);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder categoryViewHolder;
        // A row is inflated only when there is nothing to recycle, and its holder is stored as the
        // tag so later calls skip the view lookups.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.category_list_item, null);
            categoryViewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(categoryViewHolder);
        }

        categoryViewHolder = (CategoryViewHolder) convertView.getTag();

        // Setting category styling.
        categoryViewHolder.categoryItem
                .setTypeface(SWApplication.getTypeFace("museo-300.otf"));

        // Setting category name.
        categoryViewHolder.categoryItem.setText(getItem(position).getName());

        // Setting filtered categories.
        ((ListView) parent).setItemChecked(position, containsFilter(filteredCategories, getItem(position).getCategoryId()));

        return convertView;
    }

    /**
     * Returns true if categoryId exist in the filteredCategories
     */
    private boolean containsFilter(int[] filteredCategories, int categoryId) {
        if (filteredCategories != null) {
            for (int filteredCategory : filteredCategories) {
                if (filteredCategory == categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setFilteredCategories(int[] filteredCategories) {
        this.filteredCategories = filteredCategories;
    }

    /**
     * ViewHolder for flyer categories list items.
     */
    public class CategoryViewHolder {

        @InjectView(R.id.categoryItem)
        CheckedTextView categoryItem;

        public CategoryViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
