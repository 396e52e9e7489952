// Own class, missing from the tree: the adapter of the letter-sorted contact list; the first row of
// each letter shows the letter as a header, and getPositionForSection finds that row for the SideBar.
package com.crm.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import cc.jianxin.crm.R;

/**
 * 按首字母分组的通讯录适配器，行布局为 R.layout.sort_list_item。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The caller's list is kept by reference, so rows always read its current contents. Entries
     * with the same sort letter must be next to each other, because getView treats the first
     * matching row as the letter's header row.
     */
    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list, ListView listView) {
        this.mContext = mContext;
        this.list = list;
        // listView: the list this adapter is set on; rows need nothing from it
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and change whenever the list is
        // reordered or resized.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final SortModel mContent = list.get(position);
        // A new row is inflated only when there is no recycled view to reuse. Its three TextViews
        // are stored in a ViewHolder set as the view's tag, so a recycled row skips the
        // findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.sort_title);
            viewHolder.tvDepartment = (TextView) view.findViewById(R.id.sort_department);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 该行是这个字母的第一行时显示字母
        int section = getSectionForPosition(position);
        // A row shows its letter only when it is the first row with that letter. For letters A, A,
        // B, row 0 has section 'A' (65) and getPositionForSection(65) returns 0, so the letter
        // shows. Row 1 gets 0 ≠ 1, so the letter is hidden. Row 2 is the first 'B', so it shows.
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mContent.getName());
        viewHolder.tvDepartment.setText(mContent.getDepart_name());
        return view;
    }

    /**
     * Per-row cache of the letter header, name and department views.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvDepartment;
    }

    /**
     * 第 position 行的首字母
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section number is the char code of the first sort letter, so sortLetters must be
        // non-empty. For example, "B" gives 66.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 首字母为 section 的第一行，没有时返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top, so the cost per call grows with list size, and getView
        // makes this call once for each row it binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
