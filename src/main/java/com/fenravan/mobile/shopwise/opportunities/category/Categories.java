/*
 * Keeps one shared deal category tree for the app. load fetches the flat category list, buildTree
 * nests it with a stack, freebies is appended, and only then is the result published as root.
 * Lookups go through root and findById, which both see nothing before the first successful load.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * The deal category tree, loaded once from the deals API ({endpoint}/categories?lang=xx). The API
 * sends a flat nested-set list (lft, rgt, level); level 0 nodes are tree roots and are not kept.
 * The tree hangs under an unnamed root whose subcategories are the level 1 categories, sorted by
 * name, followed by the freebies category.
 */
public class Categories {

    public interface OnCategoriesLoadedListener {
        void onCategoriesLoaded();

        void onCategoriesFailure(Throwable error);
    }

    /**
     * Lazily created on the first call to get; root stays null until a load succeeds, and each
     * later success replaces the whole tree.
     */
    private static Categories instance;
    private Category root;

    /**
     * Synchronized so that callers on different threads get the same instance.
     */
    public static synchronized Categories get() {
        if (instance == null) {
            instance = new Categories();
        }
        return instance;
    }

    /**
     * True before the first successful load, and when a loaded tree has no subcategories.
     */
    public boolean areEmpty() {
        return root == null || !root.hasSubcategories();
    }

    public Category root() {
        return root;
    }

    /**
     * Searches the whole tree; null when nothing is loaded or no category has this id.
     */
    public Category findById(int id) {
        return root == null ? null : find(root.getSubCategories(), id);
    }

    /**
     * Depth-first in list order, so when ids repeat the first match in that order wins. Categories
     * with a null id are skipped, because comparing them to an int would unbox the null.
     */
    private Category find(List<Category> categories, int id) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.getId() != null && category.getId() == id) {
                    return category;
                }
                Category found = find(category.getSubCategories(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void load(final Context context, final OnCategoriesLoadedListener listener) {
        String url = UrlBuilder.create(RequestSettings.rfdApiEndpoint)
                .addPathElements("categories")
                .addParameter("lang", Localization.getLanguage())
                .toString();
        GsonRequest<GenericSerpResponse<Category>> request = new GsonRequest<>(Request.Method.GET, url,
                new TypeToken<GenericSerpResponse<Category>>() {
                }.getType(), new GsonRequest.ResponseHandler<GenericSerpResponse<Category>>() {
            @Override
            public void onResponse(GenericSerpResponse<Category> response) {
                // buildTree accepts a null item list and then returns an empty root.
                Category tree = buildTree(response.getItems());
                // Added after buildTree has sorted, so freebies stays the last top-level category.
                tree.addSubCategory(OpportunityCategoryRequest.getFreebies(context));
                // The tree is published only once it is complete; on failure the previous tree, if
                // any, stays in place.
                root = tree;
                listener.onCategoriesLoaded();
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onCategoriesFailure(error);
            }
        });
        // A fixed tag for every category request, so they can be cancelled together by the class
        // name.
        request.setTag(Categories.class.getSimpleName());
        request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
        request.execute();
    }

    /**
     * In a nested set a node's children lie between its lft and rgt, so walking the nodes by lft
     * with a stack of open ancestors gives each node its parent.
     */
    private static Category buildTree(List<Category> items) {
        // The unnamed root has a null id and level 0; parents are never set to point at it.
        Category tree = new Category(null, 0, Localization.getLanguage(), null);
        // The items are copied, so sorting does not reorder the response's own list.
        List<Category> sorted = new ArrayList<>(items != null ? items : Collections.<Category>emptyList());
        Collections.sort(sorted, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                return lhs.getLeft() - rhs.getLeft();
            }
        });
        Deque<Category> ancestors = new ArrayDeque<>();
        for (Category category : sorted) {
            // Level 0 roots are not kept, and the stack is not touched for them.
            if (category.getLevel() == 0) {
                continue;
            }
            // Pops every ancestor that closes before this node opens. With A(1,6), B(2,3), C(4,5)
            // and D(7,8): B and C both get parent A, and C pops B first; D pops C and A, finds the
            // stack empty and becomes top-level.
            while (!ancestors.isEmpty() && ancestors.peek().getRight() < category.getLeft()) {
                ancestors.pop();
            }
            if (ancestors.isEmpty()) {
                tree.addSubCategory(category);
            } else {
                ancestors.peek().addSubCategory(category);
                // Only nested nodes get a parent id here; top-level categories keep whatever
                // parent id they arrived with.
                category.setParentId(ancestors.peek().getId());
            }
            ancestors.push(category);
        }
        // Only the top level is sorted by name; deeper levels stay in lft order.
        if (tree.hasSubcategories()) {
            Collections.sort(tree.getSubCategories(), OpportunityCategoryRequest.CATEGORY_COMPARATOR);
        }
        return tree;
    }
}
