/*
 * Backs a review (approval) form list: each ReviewListEnity becomes one row whose layout, hint and
 * editability depend on its field, field type and review category. Rows whose field is "content"
 * use a second layout with a multi-line editor, and all others use the single-line layout.
 * Editable rows attach a TextWatcher that writes each edit into the row's entity, so the list
 * passed to the constructor holds the typed input. Callers read the results back through
 * getListAll or getItemInfo.
 */
package com.crm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ReviewListEnity;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter
{

    private Context context;
    /**
     * The caller's list itself, not a copy; the watchers change its entities in place and
     * getListAll hands the same list back.
     */
    private List<ReviewListEnity> reviewLists;

    public ReviewListAdapter(Context context, List<ReviewListEnity> reviewLists)
    {
        this.context = context;
        this.reviewLists = reviewLists;
    }

    @Override
    public int getCount()
    {
        return reviewLists.size();
    }

    @Override
    public Object getItem(int i)
    {
        return reviewLists.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {

        // Kept final so the watchers created below update this entity; its field, field type and
        // category must be non-null because equals is called on each of them.
        final ReviewListEnity rlenity = reviewLists.get(i);
        if (!rlenity.getField().equals("content"))
        {

            // A new row is inflated on every call and the passed view is not reused, so each
            // watcher belongs to a fresh EditText and never sees another row's data.
            view = LayoutInflater.from(context).inflate(R.layout.review_item, null);
            TextView title = (TextView) view.findViewById(R.id.review_title);
            EditText data_et = (EditText) view.findViewById(R.id.review_data_et);
            TextView data_content_tv = (TextView) view.findViewById(R.id.review_data_tv);
            LinearLayout basetopinfo_ll = (LinearLayout) view.findViewById(R.id.basetopinfo_ll);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_lay_ll);
            ImageView arrow_iv = (ImageView) view.findViewById(R.id.arrow_iv);
            View review_view = view.findViewById(R.id.review_view);

            data_et.setSingleLine();
            data_et.setHintTextColor(context.getResources().getColor(R.color.hint_font_color));
            data_content_tv.setHintTextColor(context.getResources().getColor(R.color.hint_font_color));
            // "textview" rows are read-only: the value shows in the TextView and the EditText is
            // hidden, so only the other field types get a watcher.
            if (rlenity.getFieldtype().equals("textview"))
            {
                data_content_tv.setText(rlenity.getData());
                data_content_tv.setVisibility(View.VISIBLE);
                data_et.setVisibility(View.GONE);
                data_content_tv.setText(rlenity.getData());
            } else
            {
                data_et.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        // setData already changes the shared entity in place; the set call stores
                        // that same reference back at index i.
                        rlenity.setData(editable.toString());
                        reviewLists.set(i, rlenity);
                    }
                });
            }

            // This check runs after the field-type branch, so for the creator row it overrides
            // that branch's visibility: the top info block shows and the value sits in a
            // non-focusable EditText that can be seen but not typed into.
            if (rlenity.getField().equals("creator_role_id"))
            {
                basetopinfo_ll.setVisibility(View.VISIBLE);
                data_content_tv.setVisibility(View.GONE);
                data_et.setVisibility(View.VISIBLE);
                data_et.setFocusable(false);

            }
            if (rlenity.getFieldtype().equals("edittext"))
            {
                arrow_iv.setVisibility(View.GONE);
                data_et.setVisibility(View.VISIBLE);
                data_content_tv.setVisibility(View.GONE);

                // Hints depend on category plus field, and a field not listed for its category
                // keeps the layout's hint; for example a "LeaveList" row with field "duration"
                // gets the leave-duration hint, while "cate" in that category gets none.
                if (rlenity.getReviewCategory().equals("BusinssTravelList"))
                {

                    if (rlenity.getField().equals("cate"))
                    {
                        data_et.setHint("请输入出差事项(必填)");
                    } else if (rlenity.getField().equals("start_address"))
                    {
                        data_et.setHint("请输入出发地(必填)");
                    } else if (rlenity.getField().equals("end_address"))
                    {
                        data_et.setHint("请输入目的地(必填)");
                    } else if (rlenity.getField().equals("budget"))
                    {
                        data_et.setHint("请输入预算金额(必填)");
                    } else if (rlenity.getField().equals("advance"))
                    {
                        data_et.setHint("请输入预支金额(必填)");
                    }

                } else if (rlenity.getReviewCategory().equals("LeaveList"))
                {

                    if (rlenity.getField().equals("duration"))
                    {
                        data_et.setHint("请输入请假时长(必填)");
                    }

                } else if (rlenity.getReviewCategory().equals("BorrowMoneyList"))
                {

                    if (rlenity.getField().equals("cate"))
                    {
                        data_et.setHint("请输入借款事项(必填)");
                    } else if (rlenity.getField().equals("money"))
                    {
                        data_et.setHint("请输入借款金额(必填)");
                    }
                }

                // The watcher was added above, so this setText fires afterTextChanged once and
                // writes the same value back into the entity.
                data_et.setText(rlenity.getData());
            }

            // Rows for advance, money and duration hide the review_view separator whatever their
            // category.
            if (rlenity.getField().equals("advance") || rlenity.getField().equals("money") || rlenity.getField().equals("duration"))
            {
                review_view.setVisibility(View.GONE);
            }


            title.setText(rlenity.getTitle());

        } else
        {
            // Content rows use the second layout; the hint is picked by category, and a category
            // with no match keeps the layout's hint.
            view = LayoutInflater.from(context).inflate(R.layout.review_item2, null);
            TextView title2 = (TextView) view.findViewById(R.id.review_title2);
            EditText data_et2 = (EditText) view.findViewById(R.id.review_data_et2);
            data_et2.setHintTextColor(context.getResources().getColor(R.color.hint_font_color));
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.baseinfo2_ll);
            if (rlenity.getReviewCategory().equals("BusinssTravelList") && rlenity.getField().equals("content"))
            {
                data_et2.setHint("请输入差旅内容(必填)");
            }
            if (rlenity.getReviewCategory().equals("CommonList") && (rlenity.getReviewCategory().equals("CommonList")) && rlenity.getField().equals("content"))
            {
                data_et2.setHint("请输入审批内容(必填)");
            }
            if (rlenity.getReviewCategory().equals("LeaveList") && rlenity.getField().equals("content"))
            {
                data_et2.setHint("请输入请假内容(必填)");
            }
            if (rlenity.getReviewCategory().equals("BorrowMoneyList") && rlenity.getField().equals("content"))
            {
                data_et2.setHint("请输入借款内容(必填)");
            }
            // Same write-back as the single-line branch; it is added before the setText below, so
            // the initial value passes through it once.
            data_et2.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    rlenity.setData(editable.toString());
                    reviewLists.set(i, rlenity);
                }
            });
            title2.setText(rlenity.getTitle());
            data_et2.setText(rlenity.getData());

        }


        return view;
    }

    /**
     * Returns the live list given to the constructor, including every edit the watchers have
     * written.
     */
    public List<ReviewListEnity> getListAll()
    {
        return reviewLists;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as getItem does.
     */
    public ReviewListEnity getItemInfo(int position)
    {
        return reviewLists.get(position);
    }
}
