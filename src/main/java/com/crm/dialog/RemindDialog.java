/*
 * Shows a schedule reminder whose text arrives in the launching intent's "content" extra. It posts
 * a PlayerEvent on the EventBus to start playback when the text is shown, and another to stop it
 * when the user confirms or the activity is destroyed.
 */
package com.crm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.eventbus.PlayerEvent;
import com.ypy.eventbus.EventBus;

/**
 * 日程提醒 Activity
 */
public class RemindDialog extends AppCompatActivity {

    TextView textView;
    Button ok;
    View view;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_dialog);
        textView = (TextView) findViewById(R.id.remind_content);
        ok = (Button) findViewById(R.id.i_know);
        context = context;
        try {
            Bundle b = getIntent().getExtras();
            String content = b.getString("content");
            int remindid = b.getInt("remindid");
            // Without content nothing is shown or posted; a missing extras bundle throws inside
            // the try and is only printed.
            if (content != null) {
                init(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init(String content) {
        EventBus.getDefault().post(new PlayerEvent(0));    // 开启音乐
        textView.setText(content);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PlayerEvent(1));    // 关闭音乐
                finish();
            }
        });
    }

    /**
     * Activity 销毁 关闭音乐
     */
    @Override
    protected void onDestroy() {
        // Posting the stop event here as well covers leaving without the OK button, such as by the
        // back key; after an OK tap the stop event is posted twice.
        EventBus.getDefault().post(new PlayerEvent(1));    // 关闭音乐
        super.onDestroy();
    }

}
