/*
 * PopupWindow subclass with an edit row and a delete row, dropped down beside an anchor view. The
 * constructor inflates the layout, sizes the window to its content and wires both rows.
 * setPermission hides the rows the user may not use, and showPopupWindow opens or closes the menu.
 * A row click reports a fixed index to the listener (0 for edit, 1 for delete) with null data,
 * then closes the menu.
 */
package com.crm.view.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.jianxin.crm.R;

import com.crm.entity.ViewPermission;

public class MyMenuPopup extends PopupWindow {
    View conentView;
    LinearLayout ccontact_xx_bianji_lay, ccontact_xx_delete_lay;

    public MyMenuPopup setClickListener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    MyItemClickListener clickListener;

    public MyMenuPopup(Context context) {
        super(context);
        conentView = LayoutInflater.from(context).inflate(R.layout.common_more_pop, null);
        ccontact_xx_bianji_lay = (LinearLayout) conentView.findViewById(R.id.common_pop_edit_lay);
        ccontact_xx_delete_lay = (LinearLayout) conentView.findViewById(R.id.common_pop_delete_lay);
        setContentView(conentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Applies the size, focus and touch settings just made.
        update();

        // A fully transparent background, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        setBackgroundDrawable(dw);

        ccontact_xx_bianji_lay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            if (clickListener!=null)
            clickListener.onItemViewClick(v,null,0,0);
                dismiss();
            }
        });
        ccontact_xx_delete_lay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener!=null)
                clickListener.onItemViewClick(v,null,1,1);
                dismiss();
            }
        });

    }

    public MyMenuPopup setPermission(ViewPermission permission) {
        if (permission != null) {
            // A row is shown only when its flag is exactly 1; any other value hides it with GONE.
            // A null permission leaves both rows unchanged.
            ccontact_xx_bianji_lay.setVisibility(permission.getEdit() == 1 ? View.VISIBLE : View.GONE);
            ccontact_xx_delete_lay.setVisibility(permission.getDelete() == 1 ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout width: 200 px gives 100, while WRAP_CONTENT
            // (-2) gives -1 and MATCH_PARENT (-1) gives 0 under integer division.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            // Calling this again while the menu is open closes it.
            this.dismiss();
        }
    }
}
