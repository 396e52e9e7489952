/*
 * Wraps a footer row view; ADEL_Adapter never creates one, since its sections have no footers.
 */
package com.crm.mvp.adel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ADEL_FootVH extends RecyclerView.ViewHolder {

    public ADEL_FootVH(View itemView) {
        super(itemView);
    }
}
