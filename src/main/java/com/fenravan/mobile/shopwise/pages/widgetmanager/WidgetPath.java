/*
 * Builds the path elements for a widget request. When a BRANCH property is configured, the given
 * elements are placed after "page", "branches" and the branch name, so branch "b1" with
 * ["homepage"] becomes ["page", "branches", "b1", "homepage"]. Without a branch, the elements are
 * kept as given.
 */
package com.fenravan.mobile.shopwise.pages.widgetmanager;

import android.text.TextUtils;

import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;

public class WidgetPath {
    String[] pathElements;

    public WidgetPath(String... pathElements) {
        this.pathElements = new String[0];
        buildPath(pathElements);
    }

    public WidgetPath() {
        this.pathElements = new String[0];
        // With no branch, this leaves pathElements null until getPathElements replaces it.
        buildPath(null);
    }

    private void buildPath(String[] pathElements) {
        // A null argument counts as zero extra elements.
        int pathElementsSize = (pathElements != null) ? pathElements.length : 0;
        // when a branch is configured, prefix the path with page/branches/<branch>
        if (!TextUtils.isEmpty(SWApplication.getProperty(ConfigValues.BRANCH.toString()))) {
            String[] newElements = new String[3 + pathElementsSize];
            int index = 0;
            newElements[index++] = "page";
            newElements[index++] = "branches";
            newElements[index++] = SWApplication.getProperty(ConfigValues.BRANCH.toString());
            if (pathElements != null) {
                for (String element : pathElements) {
                    newElements[index++] = element;
                }
            }

            this.pathElements = newElements;
        } else {
            // The caller's array is stored as is, possibly null.
            this.pathElements = pathElements;
        }
    }

    public String[] getPathElements() {
        // A null array is returned as a stored empty array.
        if (pathElements == null) {
            pathElements = new String[0];
        }
        return pathElements;
    }
}
