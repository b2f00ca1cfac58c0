/*
 * Visits every view under a root, depth first, and passes each one to a Processor chosen through
 * with().
 */
package com.fenravan.mobile.shopwise.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view hierarchy depth first and hands every descendant view (groups included) to a
 * Processor.
 */
public class LayoutTraverser {

    public interface Processor {
        void process(View view);
    }

    private final Processor processor;

    private LayoutTraverser(Processor processor) {
        this.processor = processor;
    }

    public static LayoutTraverser with(Processor processor) {
        return new LayoutTraverser(processor);
    }

    /**
     * The root itself is not processed. Each child is processed before its own children, and the
     * recursion goes as deep as the hierarchy.
     */
    public void traverse(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            processor.process(child);
            if (child instanceof ViewGroup) {
                traverse((ViewGroup) child);
            }
        }
    }
}
