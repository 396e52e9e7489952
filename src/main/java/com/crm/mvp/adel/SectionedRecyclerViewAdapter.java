// Own class missing from the tree: base of ADEL_Adapter, a RecyclerView adapter whose rows are grouped
// in sections, each with an optional header row and footer row around its item rows.
package com.crm.mvp.adel;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表的适配器基类。子类给出分组数、每组条数、是否有组头/组尾，
 * 这里把 adapter 的位置换算成（组，组内位置）再交给子类建立和绑定 ViewHolder。
 * 每组的行依次为：组头（有的话）、各条目、组尾（有的话）。
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // RecyclerView 自己用 -1 表示无效类型，所以从 -2 开始
    protected static final int TYPE_SECTION_HEADER = -2;
    protected static final int TYPE_SECTION_FOOTER = -3;
    /**
     * TYPE_ITEM is only the default of getSectionItemViewType; a subclass may return its own item
     * types, but not -2 or -3, since onCreateViewHolder sends every other value to
     * onCreateItemViewHolder.
     */
    protected static final int TYPE_ITEM = -4;

    // locate() 的结果：组内位置为这两个值时表示组头、组尾
    private static final int AT_HEADER = -1;
    /**
     * These markers share values with the type constants but are compared only with the second
     * element of locate's result, where item positions are always 0 or more.
     */
    private static final int AT_FOOTER = -2;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasHeaderInSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * 条目行的 view type，子类可按（组，组内位置）返回自己的类型
     */
    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    /**
     * 一组占的行数：组头 + 条目 + 组尾
     */
    private int getRowCountForSection(int section) {
        int count = getItemCountForSection(section);
        if (hasHeaderInSection(section)) {
            count++;
        }
        if (hasFooterInSection(section)) {
            count++;
        }
        return count;
    }

    /**
     * 把 adapter 位置换算成 {组, 组内位置}；组内位置 AT_HEADER / AT_FOOTER 表示组头 / 组尾
     */
    private int[] locate(int adapterPosition) {
        // Walks the sections adding up their row counts until the position falls inside one.
        // Example: section 0 has header, two items and footer (4 rows), section 1 has three items
        // only; position 5 gives offset 1 in section 1, so {1, 1}; position 3 gives offset 3,
        // minus 1 for the header is 2, not below 2 items, so {0, AT_FOOTER}.
        int start = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int rows = getRowCountForSection(section);
            if (adapterPosition < start + rows) {
                int offset = adapterPosition - start;
                boolean header = hasHeaderInSection(section);
                if (header) {
                    if (offset == 0) {
                        return new int[]{section, AT_HEADER};
                    }
                    offset--;
                }
                if (offset < getItemCountForSection(section)) {
                    return new int[]{section, offset};
                }
                // Past the header and the items the only row left in the section is the footer, so
                // hasFooterInSection is not asked again.
                return new int[]{section, AT_FOOTER};
            }
            start += rows;
        }
        // Reached when the position is at or beyond getItemCount(); start then holds that total.
        throw new IndexOutOfBoundsException("position " + adapterPosition + ", count " + start);
    }

    @Override
    public int getItemCount() {
        // Sums getRowCountForSection just as locate does, so the total and the position lookup
        // agree for the same data.
        int count = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            count += getRowCountForSection(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each call walks the sections from the start, so the cost grows with the section count.
        int[] at = locate(position);
        if (at[1] == AT_HEADER) {
            return TYPE_SECTION_HEADER;
        }
        if (at[1] == AT_FOOTER) {
            return TYPE_SECTION_FOOTER;
        }
        return getSectionItemViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because onCreateViewHolder built each holder from the same type that
        // getItemViewType gives for this position.
        int[] at = locate(position);
        if (at[1] == AT_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (at[1] == AT_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
