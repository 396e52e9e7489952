/*
 * Backs the add-task form: each TaskAddEnity is one row with a label and either a typed value in
 * an EditText or a chosen value in a TextView with an arrow. Rows are recycled through a
 * ViewHolder tag, and initDefaultShow resets and rebinds a row, moving the holder's single
 * TextWatcher to the new entity so typing writes into the right list entry. touchedPosition
 * remembers the last row the user lifted a finger on, and each getView gives that row's EditText
 * focus so focus survives rebinding.
 */
package com.crm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.TaskAddEnity;

import java.util.List;

public class TaskAddAdapter extends BaseAdapter
{

    private Context context;
    private List<TaskAddEnity> taskAddEnityList;
    /**
     * Starts at 0, so the first row's EditText asks for focus on its first bind until another row
     * is touched.
     */
    private int touchedPosition;
    /**
     * These separator views are kept as fields, not in the holder, and are looked up again on
     * every bind so they point to the row being bound.
     */
    private View vilong, vi;
    private View task_item_view1;

    public TaskAddAdapter(Context context, List<TaskAddEnity> taskAddEnityList)
    {

        this.taskAddEnityList = taskAddEnityList;
        this.context = context;
    }

    @Override
    public int getCount()
    {

        return taskAddEnityList.size();
    }

    @Override
    public Object getItem(int i)
    {

        return taskAddEnityList.get(i);
    }

    @Override
    public long getItemId(int i)
    {

        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {

        // The entity for this position; it is passed on to initDefaultShow, whose watcher writes
        // edits into it.
        final TaskAddEnity enity = taskAddEnityList.get(i);

        final ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.task_add_item, null);
            holder.fieldValue = (TextView) view.findViewById(R.id.review_data_tv);
            holder.fieldName = (TextView) view.findViewById(R.id.review_title);
            holder.fieldValueInput = (EditText) view.findViewById(R.id.review_data_et);
            vi = view.findViewById(R.id.review_view);
            vilong = view.findViewById(R.id.review_view1);
            task_item_view1 = view.findViewById(R.id.task_item_view1);
            holder.arrow_iv = (ImageView) view.findViewById(R.id.arrow_iv);
            holder.baseLL = (LinearLayout) view.findViewById(R.id.tasktopinfo_ll);
            holder.content_lay = (RelativeLayout) view.findViewById(R.id.content_lay);
            view.setTag(holder);
        } else
        {

            holder = (ViewHolder) view.getTag();
            vi = view.findViewById(R.id.review_view);
            vilong = view.findViewById(R.id.review_view1);
            task_item_view1 = view.findViewById(R.id.task_item_view1);
        }


        // Only the owner and status rows are marked required; every other row's picker hint says
        // optional. The hint is set on every bind, so a recycled row does not keep the previous
        // row's hint.
        if (enity.getTaskField().equals("owner_role_id_str") || enity.getTaskField().equals("status"))
        {
            holder.fieldValue.setHint("请选择(必填)");
        } else
        {
            holder.fieldValue.setHint("请选择(选填)");
        }

        initDefaultShow(i,holder, enity);

        // The listener is replaced on every bind so it records this row's current position.
        holder.fieldValueInput.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    touchedPosition = i;
                }
                // Returning false lets the EditText still handle the touch, so it keeps its normal
                // focus and cursor behaviour.
                return false;
            }
        });

        // Focus goes to the touched row's EditText with the cursor at the end, while every other
        // row's EditText clears focus, so only one row keeps it.
        if (touchedPosition == i)
        {
            holder.fieldValueInput.requestFocus();
            holder.fieldValueInput.setSelection(holder.fieldValueInput.getText().length());
        } else
        {
            holder.fieldValueInput.clearFocus();
        }
        return view;
    }

    private void initDefaultShow(final int index,ViewHolder holder, final TaskAddEnity enity)
    {
        // Removing the previous watcher first keeps the setText below from writing this row's
        // value into the entity the view showed before.
        if (holder.watcher != null)
        {
            holder.fieldValueInput.removeTextChangedListener(holder.watcher);
        }
        // Reset before the checks below, since only the description row sets a minimum height.
        holder.content_lay.setMinimumHeight(0);
        // The owner and due-date rows show the top block and task_item_view1; every other field
        // hides them, though the subject row turns them back on below.
        if (enity.getTaskField().equals("owner_role_id_str") || enity.getTaskField().equals("due_date"))
        {
            holder.baseLL.setVisibility(View.VISIBLE);
            task_item_view1.setVisibility(View.VISIBLE);
        } else
        {
            holder.baseLL.setVisibility(View.GONE);
            task_item_view1.setVisibility(View.GONE);
        }
        // These six fields are picked rather than typed and show their value in the TextView with
        // an arrow; any other field is typed into the EditText.
        if (!enity.getTaskField().equals("owner_role_id_str") && !enity.getTaskField().equals("about_roles") && !enity.getTaskField().equals("due_date") && !enity.getTaskField().equals("module") && !enity.getTaskField().equals("priority") && !enity.getTaskField().equals("status"))
        {
            holder.fieldValue.setVisibility(View.GONE);
            holder.fieldValueInput.setVisibility(View.VISIBLE);
            holder.arrow_iv.setVisibility(View.GONE);
            if (enity.getTaskField().equals("subject"))
                {
                    holder.fieldValueInput.setHint("请输入主题内容");
                    task_item_view1.setVisibility(View.VISIBLE);
                    holder.baseLL.setVisibility(View.VISIBLE);
                }
            if (enity.getTaskField().equals("description"))
            {
                holder.fieldValueInput.setHint("请输入描述内容");
                // The minimum height is in pixels; every bind resets it to 0 first.
                holder.content_lay.setMinimumHeight(100);
                vilong.setVisibility(View.VISIBLE);
                vi.setVisibility(View.GONE);
            }
            holder.fieldName.setText(enity.getTaskFieldName());
            // Runs after the watcher of the previous bind is removed and before this call adds
            // its own watcher.
            holder.fieldValueInput.setText(enity.getTaskFieldValue());

        } else
        {
            holder.fieldValue.setVisibility(View.VISIBLE);
            holder.fieldValueInput.setVisibility(View.GONE);
            holder.arrow_iv.setVisibility(View.VISIBLE);
            // Priority and module rows, like the description row, show vilong in place of vi.
            if (enity.getTaskField().equals("priority") || enity.getTaskField().equals("module"))
            {
                vilong.setVisibility(View.VISIBLE);
                vi.setVisibility(View.GONE);
            }
            holder.fieldName.setText(enity.getTaskFieldName());
            holder.fieldValue.setText(enity.getTaskFieldValue());
        }


        // A new watcher is added on every bind and replaces the one from the previous bind.
        holder.watcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {

            }

            // Writes each edit into the entity captured for index; the set call stores that same
            // reference back at index.
            @Override
            public void afterTextChanged(Editable editable)
            {
                enity.setTaskFieldValue(editable.toString());
                taskAddEnityList.set(index,enity);
            }
        };
        holder.fieldValueInput.addTextChangedListener(holder.watcher);

    }

    /**
     * watcher holds the listener currently attached to fieldValueInput, so the next bind can
     * remove it before rebinding.
     */
    public class ViewHolder
    {
        private TextView fieldValue;
        private TextView fieldName;
        private EditText fieldValueInput;
        private ImageView arrow_iv;
        private LinearLayout baseLL;
        private RelativeLayout content_lay;
        private TextWatcher watcher;
    }
}
