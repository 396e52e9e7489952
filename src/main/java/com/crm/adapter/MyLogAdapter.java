/*
 * Shows the user's log entries in an easy-recyclerview list, with rows built by LogViewItem_VH. A
 * tap on any row opens DiaryActivity with the log ids of all loaded entries and the tapped
 * position, so that screen can move between entries.
 */
package com.crm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.crm.entity.CurrentBean;
import com.crm.fragment.dummy.LogViewItem_VH;
import com.crm.main.DiaryActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyLogAdapter extends RecyclerArrayAdapter<CurrentBean> {
    Context context;

    public MyLogAdapter(Context context, List<CurrentBean> objects) {
        super(context, objects);
        this.context = context;
    }

    public MyLogAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * A single listener is shared by every view holder; it reads getAllData when the tap happens,
     * so the ids match the current list.
     */
    RecyclerArrayAdapter.OnItemClickListener onItemClickListener = new RecyclerArrayAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            List<CurrentBean> list = MyLogAdapter.this.getAllData();
            ArrayList<String> ids = new ArrayList<>();
            // The ids keep the adapter's order, so intoPosition indexes into log_ids directly.
            for (CurrentBean c : list
                    ) {
                ids.add(c.getLog_id());
            }
            Intent it = new Intent(context, DiaryActivity.class);
            it.putStringArrayListExtra("log_ids", ids);
            it.putExtra("intoPosition", position);
            ((Activity) context).startActivityForResult(it, 1);
        }
    };

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogViewItem_VH(parent, onItemClickListener);
    }
}
