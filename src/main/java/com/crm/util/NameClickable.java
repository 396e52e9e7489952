/*
 * A text span that draws its text blue with no underline or shadow and, when tapped, hands its
 * stored data item and position to an ISpanClick listener.
 */
package com.crm.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cc.jianxin.crm.R;

public class NameClickable <T> extends ClickableSpan implements View.OnClickListener {
    private final ISpanClick mListener;
    private int mPosition;
    Context c;
    T data;
    public interface ISpanClick<T>{
        void onClick(T data,int position);
    }

    public NameClickable(Context c, T t, ISpanClick<T> l, int position){
        this.c = c;
        mListener = l;
        mPosition = position;
        data = t;
    }

    /**
     * This one method satisfies both ClickableSpan and View.OnClickListener, which declare the
     * same signature.
     */
    @Override
    public void onClick(View widget) {
        mListener.onClick(data,mPosition);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Relies on the Context given to the constructor to resolve the color resource.
        ds.setColor(c.getResources().getColor(R.color.blue));    //设置文字颜色
        ds.setUnderlineText(false);    //取消下划线
        ds.clearShadowLayer();
    }
}
