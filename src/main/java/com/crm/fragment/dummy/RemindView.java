/*
 * Shows one reminder as a list row with the ic_remind bell icon. The constructors inflate
 * wake_time_item and cache its views through onFinishInflate, and bindView then fills them from
 * the model's Reminder.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.remind.Reminder;
import com.crm.util.TimeUtils;

import github.chenupt.multiplemodel.BaseItemView;

public class RemindView extends BaseItemView<Reminder> {

    private TextView date_str,
            hour_min,
            wake_content,
            wake_time;
    private ImageView iv_bell;

    public RemindView(Context context) {
        super(context);
        // Called directly so the view fields exist before bindView runs.
        onFinishInflate();
    }

    public RemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //inflate view
        LayoutInflater.from(getContext()).inflate(R.layout.wake_time_item, this, true);
        date_str = (TextView) findViewById(R.id.date_str);
        hour_min = (TextView) findViewById(R.id.hour_minu);
        wake_content = (TextView) findViewById(R.id.wake_content);
        wake_time = (TextView) findViewById(R.id.wake_time);
        iv_bell = (ImageView) findViewById(R.id.iv_bell);
        // The icon is set once at inflation, because it does not depend on the reminder.
        iv_bell.setImageResource(R.drawable.ic_remind);
    }

    @Override
    public void bindView() {
        //bind data
        Reminder item = model.getContent();

        wake_time.setText(TimeUtils.getTime(item.getRemindtime(),
                TimeUtils.REMIND_DATE_FORMAT));
        wake_content.setText(item.getTitle());
        // The date is shown only when getActive() returns the text "false". Any other value makes
        // it INVISIBLE, which keeps its space so the row does not shift. The date text is set in
        // both cases.
        if (item.getActive().equals("false"))
            date_str.setVisibility(View.VISIBLE);
        else
            date_str.setVisibility(View.INVISIBLE);
        date_str.setText(item.getDate());
        hour_min.setText(item.getTime());
    }
}
