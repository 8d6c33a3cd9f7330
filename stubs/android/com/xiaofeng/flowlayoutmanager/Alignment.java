/*
 * Stand-in for FlowLayoutManager's Alignment, which no reachable registry serves: where a row of
 * items starts. Rows are only laid out from the left here.
 */
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT
}
