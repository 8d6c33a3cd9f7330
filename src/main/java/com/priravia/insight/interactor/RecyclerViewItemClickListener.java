/*
 * Callback that reports a tapped item's position, an action code and the view.
 */
package com.priravia.insight.interactor;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onItemClick(int position, int action, View view);
}
