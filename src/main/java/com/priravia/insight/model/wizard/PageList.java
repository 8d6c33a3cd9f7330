/*
 * A list of pages acting as a node of the page tree, passing key lookup and sequence flattening to
 * each child in list order.
 */
package com.priravia.insight.model.wizard;

import java.util.ArrayList;

public class PageList extends ArrayList<Page> implements PageTreeNode {
    private static final long serialVersionUID = -2829971774651385639L;

    @Override
    public Page findByKey(String key) {
        // Returns the first match in list order, so a duplicate key in a later child is never
        // reached; returns null when no child matches.
        for (Page child : this) {
            Page retVal = child.findByKey(key);
            if (retVal != null) {
                return retVal;
            }
        }

        return null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        for (Page page : this) {
            page.flattenCurrentPageSequence(dest);
        }
    }
}
