/*
 * Filters content blocks down to those in one language that have a title or a text. The result is
 * a new list in input order, and it is empty when either argument is null or nothing matches.
 */
package com.fenravan.android.webservice.dsl.helper;

import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.dsl.bo.DslContentBlock;

import java.util.ArrayList;
import java.util.List;

public class DslContentBlockHelper {
    public static List<DslContentBlock> findLocalizedContentBlocks(String language, List<DslContentBlock> contentBlockList) {
        List<DslContentBlock> list = new ArrayList<DslContentBlock>();

        if(language != null && contentBlockList != null) {
            for (DslContentBlock contentBlock : contentBlockList) {
                // Matching is exact and case-sensitive, and each block's language code must be
                // non-null because equals is called on it.
                if (contentBlock.getLanguageCode().equals(language)) {
                    if(StringHelper.hasContent(contentBlock.getTitle()) || StringHelper.hasContent(contentBlock.getText())) {
                        list.add(contentBlock);
                    }
                }
            }
        }

        return list;
    }
}
