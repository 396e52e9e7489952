/*
 * Binds one TaskEntity into the task_item row: the subject, the owner names, and the status text.
 * When a diff value is present, the status gets a coloured countdown in parentheses.
 */
package com.crm.versionupdateactivitys;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.TaskEntity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * Description：任务列表标题.时间.负责人
 *
 */
public class TaskVH extends BaseViewHolder<TaskEntity> {
    /**
     * These field lookups run after the super constructor has inflated task_item, which is why $
     * can find the views here.
     */
    TextView name = (TextView) $(R.id.add_name);
    TextView nameinfo = (TextView) $(R.id.add_content);
    TextView datetv = (TextView) $(R.id.task_date);

    public TaskVH(ViewGroup parent) {
        super(parent, R.layout.task_item);
    }

    @Override
    public void setData(TaskEntity data) {
        super.setData(data);
        name.setText(data.getSubject());
        // Several owners show as the first name followed by "等" (and others). An empty array
        // shows as empty text.
        String[] names = data.getOwner_name();
        if (names.length > 1){
            nameinfo.setText(names[0]+"等");
        }else if (names.length == 1){
            nameinfo.setText(names[0]);
        }else {
            nameinfo.setText("");
        }
        // 判断是否有倒计时相关字段
        if (data.getDiff_days() != null && !data.getDiff_days().equals("")){
            String dateString = data.getStatus();
            String diff = data.getDiff_days();
            String date = dateString+"("+diff+")";
            SpannableString builder = new SpannableString(date);
            // The span covers only the text inside the parentheses. Example: status "Doing" (5
            // chars) with diff "3" gives "Doing(3)", length 8; the span runs from 6 to 7 and
            // colours just "3". getColor must return a string Color.parseColor accepts.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(data.getColor())), dateString.length()+1, date.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            datetv.setHighlightColor(Color.TRANSPARENT);//设置高亮部分的颜色透明，否则按下有背景色
            datetv.setClickable(true);
            datetv.setMovementMethod(LinkMovementMethod.getInstance());
            datetv.setText(builder);
            // setMovementMethod makes the TextView clickable and focusable, and these three calls
            // turn that back off.
            datetv.setClickable(false);
            datetv.setFocusable(false);
            datetv.setFocusableInTouchMode(false);
        }else {
            // A null status shows as empty text.
            datetv.setText(data.getStatus() == null ? "" : data.getStatus());
        }
    }
}
