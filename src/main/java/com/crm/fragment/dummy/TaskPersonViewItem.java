/*
 * Shows one related person of a task as an avatar and a name. The entity comes in through the
 * constructor instead of the model. onFinishInflate inflates the layout and then calls bindView
 * itself, so the row is filled as soon as it is constructed.
 */
package com.crm.fragment.dummy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.entity.TaskDetailProgressEnity;
import com.crm.util.Urls;

import github.chenupt.multiplemodel.BaseItemView;

public class TaskPersonViewItem extends BaseItemView<TaskDetailProgressEnity.ProgressData.AboutPerson> {

    TaskDetailProgressEnity.ProgressData.AboutPerson entity;
    private Context c;

    public TaskPersonViewItem(Context context, TaskDetailProgressEnity.ProgressData.AboutPerson entity) {
        super(context);
        // Assigned before onFinishInflate is called, because that call binds the view and reads
        // entity.
        this.entity = entity;
        this.c = context;
        onFinishInflate();
    }


    private ImageView icon;
    private TextView title;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.task_detail_about_person_item, this, true);

        icon = (ImageView) findViewById(R.id.tditem_about_person);
        title = (TextView) findViewById(R.id.tditem_name);

        bindView();

    }

    @Override
    public void bindView() {
        try {
            //bind data
            TaskDetailProgressEnity.ProgressData.AboutPerson item = entity;

            String imgurl = item.getImg();
            // A null or empty image path shows head_error directly. Otherwise Glide loads the host
            // plus the path and falls back to head_error if the load fails.
            if (TextUtils.isEmpty(imgurl)) {
                icon.setImageResource(R.drawable.head_error);
            } else {
                Glide.with(getContext()).load(Urls.getHost() + imgurl)
                        .error(R.drawable.head_error)
                        .centerCrop()
                        .into(icon);
            }

            title.setText(item.getUser_name());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
