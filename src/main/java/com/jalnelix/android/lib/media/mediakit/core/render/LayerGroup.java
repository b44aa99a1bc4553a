/*
 * Keeps a layer's children in two lists: insertion order in children, and draw or traversal order
 * in sortedChildren. addChild sets the child's parent, appends it to both lists and re-sorts;
 * getChild and getChildCount read the sorted list. All three methods share the instance lock.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayerGroup extends Layer {
    private final List<Layer> children = new ArrayList<>();
    private final List<Layer> sortedChildren = new ArrayList<>();

    /**
     * Lower priority sorts first, and equal priorities keep insertion order by comparing positions
     * in children. A layer added twice has the same indexOf result both times, so its two entries
     * compare equal.
     */
    private Comparator<Layer> orderComparator = new Comparator<Layer>() {
        @Override
        public int compare(Layer r1, Layer r2) {
            if (r1.getPriority() == r2.getPriority()) {
                return children.indexOf(r1) - children.indexOf(r2);
            } else if (r1.getPriority() < r2.getPriority()) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    public LayerGroup() {
    }

    public synchronized void addChild(Layer layer) {
        if (layer == null) return;

        layer.setParent(this);
        children.add(layer);
        sortedChildren.add(layer);
        // The list is re-sorted on each add, so the order reflects priorities as they were read at
        // insertion.
        Collections.sort(sortedChildren, orderComparator);
    }

    public synchronized int getChildCount() {
        return sortedChildren.size();
    }

    public synchronized Layer getChild(int index) {
        // Indexes past the end return null, while a negative index throws from the list.
        if (index >= sortedChildren.size()) return null;
        return sortedChildren.get(index);
    }
}
