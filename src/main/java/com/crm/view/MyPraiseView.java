/*
 * LinearLayout container that, once inflated from XML, requires at least two children and throws
 * otherwise.
 */
package com.crm.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyPraiseView extends LinearLayout {
    private ImageView image;
    private TextView  tv;
    private Context   context;

    public MyPraiseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {

    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the number of children is checked, not their types.
        if (getChildCount() < 2) {
            throw new RuntimeException("MyPraiseView 必须包含imageview 和textview！");
        }
    }


}
