/*
 * Replaces the font of every TextView that LayoutTraverser reaches under a ViewGroup with a Museo
 * face from SWApplication, choosing the weight from the text's current style.
 */
package com.fenravan.mobile.shopwise.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.SWApplication;

public class FontUtils {

    public static void setMuseo(View view) {

        LayoutTraverser.with(new LayoutTraverser.Processor() {
            @Override
            public void process(View child) {

                if (child instanceof TextView) {


                    TextView childTextField = (TextView) child;

                    // A TextView with no typeface gets the regular face.
                    if (childTextField.getTypeface() == null) {
                        childTextField.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                    } else {
                        // Bold maps to the 500 weight and italic to the italic face; any other
                        // style, including bold italic, gets the regular face.
                        switch (childTextField.getTypeface().getStyle()) {

                            case Typeface.BOLD:
                                childTextField.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
                                break;

                            case Typeface.ITALIC:
                                childTextField.setTypeface(SWApplication.getTypeFace("museo-300Italic.otf"));
                                break;

                            default:
                                childTextField.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                                break;
                        }
                    }
                }
            }
        }).traverse((ViewGroup) view);
    }
}
