/*
 * Html.TagHandler that turns li, ul and ol tags into plain-text bullets and line breaks.
 */
package com.fenravan.mobile.shopwise.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the list tags of smart tip texts that Html.fromHtml leaves out: each <li> starts a new
 * bulleted line and a closing </ul> or </ol> ends the list with a line break.
 */
public class SmartTipsTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // A newline comes before the bullet only when the text does not already end with
                // one, so an item at the very start or after a line break adds no blank line.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                output.append("\u2022 ");
            }
        } else if ((tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) && !opening) {
            // Opening ul or ol tags and closing li tags add nothing; only the end of a list adds a
            // line break.
            output.append("\n");
        }
    }
}
