/*
 * Shows contacts in a ListView, each row with a name, a department and role line, an avatar and a
 * checkbox. The checked rows are tracked in the public state map, keyed by row position, which
 * callers can read to find the selection. Each getView inflates a new row and rebuilds the
 * checkbox from state, so checks survive scrolling.
 */
package com.crm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ContactUserBean;
import com.crm.util.AsyncLoadImage;
import com.crm.util.Urls;
import com.crm.util.XutilBitmapFactory;

import java.util.HashMap;
import java.util.List;

public class MessageChooseAdapter extends BaseAdapter {
    private List<ContactUserBean> lt;
    private Context con;
    private LayoutInflater inflater;
    private ImageView contact_pic;
    private ListView contact_ListView;
    private AsyncLoadImage asyncLoadImage;
    public static int selectionCount = 0;
    /**
     * Holds only checked positions, always with the value true; unchecking a row removes its key,
     * so the key set is the selection.
     */
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

    public MessageChooseAdapter(List<ContactUserBean> lt, Context con, ListView contact_ListView) {

        this.con = con;
        this.lt = lt;
        this.contact_ListView = contact_ListView;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {

        int param = 0;
        if (lt != null && !lt.equals("")) {
            param = lt.size();
        }
        return param;
    }

    @Override
    public Object getItem(int position) {

        return lt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.workmate_item, null);
        TextView name = (TextView) view.findViewById(R.id.workmate_item_name);
        contact_pic = (ImageView) view.findViewById(R.id.workmate_image);
        // The checkbox is looked up inside the workmate_qha_ly container, not on the row root.
        CheckBox checkBox_ss = (CheckBox) view.findViewById(R.id.workmate_qha_ly).findViewById(R.id.checkBox_ss);
        TextView role = (TextView) view.findViewById(R.id.workmate_item_role);
        final String img_url = lt.get(position).getImg();
        if (lt.get(position).getUser_name() != null && !lt.get(position).getUser_name().equals("")) {
            name.setText(lt.get(position).getUser_name());
        } else {
            name.setText("");
        }
        Log.e("lt.get(arg0).getDepart_name()", lt.get(position).getDepart_name() + "*******" + lt.get(position).getRole_name());
        // Department and role are treated as missing when null or equal to the literal string
        // "null", as well as when null; "Sales" with "Manager" gives "[Sales]Manager", "Sales"
        // alone gives "[Sales]", and "Manager" alone gives "Manager".
        if (lt.get(position).getDepart_name() != null && !lt.get(position).getDepart_name().equals("null")) {
            Log.d("部门不是空", "部门不是空");
            if (lt.get(position).getRole_name() != null && !lt.get(position).getRole_name().equals("null")) {
                role.setText("[" + lt.get(position).getDepart_name() + "]" + lt.get(position).getRole_name());

            } else {
                Log.d("部门不是空", "部门不是空职位为空");
                role.setText("[" + lt.get(position).getDepart_name() + "]");
            }
        } else {
            Log.d("部门是空", "部门是空");
            if (lt.get(position).getRole_name() != null && !lt.get(position).getRole_name().equals("null")) {
                role.setText(lt.get(position).getRole_name());

            } else {
                role.setText("");
            }

        }

        // The image view is tagged with its row position.
        contact_pic.setTag(position);
        // A null or empty image URL falls back to the default head image.
        if (img_url != null && !"".equals(img_url) && img_url.length() > 0) {
            System.out.println("头像地址~~~~" + img_url);
            XutilBitmapFactory.getBitmapUtils(con).display(contact_pic, Urls.getHost() + img_url);

        } else {
            contact_pic.setImageResource(R.drawable.head);
        }

        // The listener is attached before setChecked, so setting a row checked from state below
        // runs it and stores true again, leaving the map unchanged.
        checkBox_ss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    state.put(position, isChecked);
                } else {
                    state.remove(position);
                }
            }
        });
        // A missing key means unchecked.
        checkBox_ss.setChecked(state.get(position) != null ? true : false);
        return view;
    }
}
