/*
 * Returns the text of the first localized string whose language code exactly equals the given
 * language, or an empty string when either argument is null or no entry matches.
 */
package com.fenravan.android.webservice.dsl.helper;

import com.fenravan.android.webservice.dsl.bo.DslLocalizedString;

import java.util.List;

public class DslLocalizedStringHelper {
    public static String findLocalizedText(String language, List<DslLocalizedString> localizedText) {

        if(language != null && localizedText != null) {
            for (DslLocalizedString headerImage : localizedText) {
                if(headerImage.getLanguageCode().equals(language)) {
                    return headerImage.getText();
                }
            }
        }

        return "";
    }
}
