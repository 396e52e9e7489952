/*
 * Binds a list of task detail items to a ListView. Position 0 always gets a freshly inflated group
 * header showing only its title. Every later position gets a recycled business_item row whose
 * second text view is filled according to the item's type string. Role-type rows are rendered
 * through RichTextUtil with one of two listeners that open ContactDetailsActivity for a clicked
 * role id. A click listener on the same text view opens a customer, business, product or contact
 * detail screen when the item's title matches one of four fixed titles.
 */
package com.crm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.CurrentBean;
import com.crm.main.ContactDetailsActivity;
import com.crm.main.newactivitys.CustomerContactDetailActivity;
import com.crm.main.newactivitys.DetailInfoActivity;
import com.crm.main.newactivitys.ProductDetailsActivity;
import com.crm.main.newactivitys.TaskDetailActivity;
import com.crm.util.RichTextUtil;
import com.crm.util.TimeUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 任务详情
 *
 */
public class TaskDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes show after notifyDataSetChanged. getView treats the entry at
     * index 0 as the header whatever its type is.
     */
    private List<TaskDetailActivity.TaskDtailItem> lists;

    public TaskDetailAdapter(Context context, List<TaskDetailActivity.TaskDtailItem> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not stable when entries
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaskDetailActivity.TaskDtailItem is = lists.get(position);
        // The header is inflated anew on each call, with no recycling and no tag set, since only
        // this one row uses the group layout.
        if (position == 0) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.customer_contact_add_item_group, null);
            TextView title = (TextView) convertView
                    .findViewById(R.id.group_title);
            title.setText(is.getTitle());
        } else {
            ViewHolder holder;
            // the group header view carries no holder, so it must not be reused here
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.business_item,
                        null);
                holder.custom_item_name = (TextView) convertView
                        .findViewById(R.id.business_item_subject);
                holder.custom_item_autor = (TextView) convertView
                        .findViewById(R.id.business_item_autor);
                holder.custom_item_price = (TextView) convertView
                        .findViewById(R.id.business_item_price);
                // Captures the layout's own author text colors once per inflated row so that every
                // later bind can restore them.
                holder.autor_default_colors = holder.custom_item_autor.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This reset is needed because a recycled row last bound as a module item still
            // carries blue. Without it, blue would carry over onto rows of other types.
            holder.custom_item_autor.setTextColor(holder.autor_default_colors);
            try {
                // Types are matched by exact string. Any type not listed falls through to plain
                // title and content.
                if (is.getType().equals("owner_role_id")) {
                    holder.custom_item_name.setText(is.getTitle());
                    // The content is passed to RichTextUtil with the key user_name, and
                    // fzrlistener later receives the clicked role id. The about_roles branch does
                    // the same with aboutlistener.
                    RichTextUtil.setRichText(context, holder.custom_item_autor, is.getContent(), "user_name", fzrlistener);
                } else if (is.getType().equals("about_roles")) {
                    holder.custom_item_name.setText(is.getTitle());
                    RichTextUtil.setRichText(context, holder.custom_item_autor, is.getContent(), "user_name", aboutlistener);
                } else if (is.getType().equals("module")) {
                    holder.custom_item_name.setText(is.getTitle());
                    holder.custom_item_autor.setText(is.getContent());
                    holder.custom_item_autor.setTextColor(context.getResources().getColor(R.color.blue));
                } else if (is.getType().equals("due_date") || is.getType().equals("create_date")) {
                    holder.custom_item_name.setText(is.getTitle());
                    // due_date and create_date share one path: the raw content is converted by
                    // TimeUtils.getTimeMillis with DEFAULT_DATE_FORMAT, and the returned string is
                    // shown.
                    String timeStr = TimeUtils.getTimeMillis(is.getContent(), TimeUtils.DEFAULT_DATE_FORMAT);
                    holder.custom_item_autor.setText(timeStr);
                } else if (is.getType().equals("creator")) {
                    try {
                        // Creator content may be a JSON object with a user_name field. If parsing
                        // or that lookup throws, the raw content is shown instead, so both shapes
                        // render.
                        JSONObject json = new JSONObject(is.getContent());
                        holder.custom_item_name.setText(is.getTitle());
                        holder.custom_item_autor.setText(json.getString("user_name"));
                    } catch (Exception e) {
                        holder.custom_item_autor.setText(is.getContent());
                        holder.custom_item_name.setText(is.getTitle());
                    }
                } else {
                    holder.custom_item_name.setText(is.getTitle());
                    holder.custom_item_autor.setText(is.getContent());
                }
            } catch (Exception e) {
                // A failure in any branch above is only logged. The row then keeps whatever was
                // set before the throw.
                e.printStackTrace();
            }


            // A new listener is attached on every bind, replacing the one from the view's previous
            // item, so a click always acts on the item captured here. Titles rather than types are
            // compared, so a title matching none of the four checks does nothing on click.
            holder.custom_item_autor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 客户等详情页面跳转
                    if (is.getTitle().equals("相关客户")) {
                        // Customer branch: builds a CurrentBean with type 3 and the content as its
                        // name. The bean is serialized under key b and sent with is_resource 0 to
                        // DetailInfoActivity.
                        CurrentBean bean = new CurrentBean();
                        bean.setId(is.getId());
                        bean.setType(3);
                        bean.setAname(is.getContent());
                        Intent it = new Intent(context, DetailInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("b", bean);
                        it.putExtras(b);
                        it.putExtra("is_resource", 0);
                        context.startActivity(it);
                    }
                    if (is.getTitle().equals("相关商机")) {
                        // This matches the customer branch, except that it uses type 4 and stores
                        // the content as the sign customer name.
                        CurrentBean bean = new CurrentBean();
                        bean.setId(is.getId());
                        bean.setType(4);
                        bean.setSign_customer_name(is.getContent());
                        Intent it = new Intent(context, DetailInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("b", bean);
                        it.putExtras(b);
                        it.putExtra("is_resource", 0);
                        context.startActivity(it);
                    }
                    if (is.getTitle().equals("相关产品")) {
                        // The product and contact branches pass the item id, plus flag task, to
                        // their own detail activities.
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("product_id", is.getId());
                        intent.putExtra("flag", "task");
                        context.startActivity(intent);
                    }
                    if (is.getTitle().equals("相关联系人")) {
                        Intent intent = new Intent(context, CustomerContactDetailActivity.class);
                        intent.putExtra("contacts_id", is.getId());
                        intent.putExtra("flag", "task");
                        context.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's views plus the author colors captured at inflation. It is stored as the
     * row's tag, which is how the else branch tells item rows from the untagged header.
     */
    class ViewHolder {
        TextView custom_item_name;
        TextView custom_item_autor;
        TextView custom_item_price;
        ColorStateList autor_default_colors;
    }

    /**
     * 负责人点击事件，设置监听器
     */
    private RichTextUtil.ClickListener fzrlistener = new RichTextUtil.ClickListener() {
        @Override
        public void click(int position, String role_id) {
            // Starts ContactDetailsActivity with the role id handed to click and ignores position.
            // aboutlistener below does exactly the same.
            Intent intent = new Intent(context, ContactDetailsActivity.class);
            intent.putExtra("role_id", role_id);
            context.startActivity(intent);
        }
    };

    /**
     * 相关人点击事件，设置监听器
     */
    private RichTextUtil.ClickListener aboutlistener = new RichTextUtil.ClickListener() {
        @Override
        public void click(int position, String role_id) {
            Intent intent = new Intent(context, ContactDetailsActivity.class);
            intent.putExtra("role_id", role_id);
            context.startActivity(intent);
        }
    };
}
