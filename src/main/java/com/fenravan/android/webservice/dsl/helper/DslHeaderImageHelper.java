/*
 * Returns the first header image whose language code equals the given language. It falls back to
 * DslHeaderImage.EMPTY_HEADER_IMAGE when either argument is null or no entry matches.
 */
package com.fenravan.android.webservice.dsl.helper;

import com.fenravan.android.webservice.dsl.bo.DslHeaderImage;

import java.util.List;

public class DslHeaderImageHelper {
    public static DslHeaderImage findLocalizedHeaderImage(String language, List<DslHeaderImage> localizedHeaderImage) {

        if(language != null && localizedHeaderImage != null) {
            for (DslHeaderImage headerImage : localizedHeaderImage) {
                // The first match wins, and later entries with the same code are ignored.
                if(headerImage.getLanguageCode().equals(language)) {
                    return headerImage;
                }
            }
        }

        return DslHeaderImage.EMPTY_HEADER_IMAGE;
    }
}
