package com.priravia.insight.model.wizard;

import java.util.ArrayList;

/**
 * Common interface for nodes of the page tree.
 */
public interface PageTreeNode {
    /**
     * Returns null when no node in this subtree has the key.
     */
    Page findByKey(String key);

    /**
     * Implementations append to dest rather than replacing its contents.
     */
    void flattenCurrentPageSequence(ArrayList<Page> dest);
}
