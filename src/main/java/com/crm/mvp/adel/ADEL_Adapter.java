/*
 * Shows a flat list of FieldEntity rows split into sections by each field's is_main value.
 * initData finds the section count and the row count of each section, then redraws. The sectioned
 * base adapter asks for those counts and maps each row to a section and position, and
 * onBindItemViewHolder turns that pair back into a list index. The mapping only lines up when the
 * list is sorted by is_main, which is how ADEL_Modle returns it. Section headers appear only in
 * edit mode, and no section has a footer.
 */
package com.crm.mvp.adel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.jianxin.crm.R;

import java.util.ArrayList;
import java.util.List;

public class ADEL_Adapter extends SectionedRecyclerViewAdapter<ADEL_HeaderVH, ADEL_ItemVH, ADEL_FootVH> {
    /**
     * Row count per section, indexed by is_main value; initData rebuilds it.
     */
    int[] sectionSize;
    List<FieldEntity> fields = new ArrayList<>();
    boolean isedit=false;
    int sectionCount=0;
    public void initData(List<FieldEntity> fields, boolean isedit){
        sectionCount=0;
        this.isedit=isedit;
        this.fields=fields;
        for(FieldEntity fe:fields){
            if(fe.getIs_main()>sectionCount){
                sectionCount=fe.getIs_main();
            }
        }
        // Sections run from 0 up to the largest is_main. Example: is_main values 0, 0, 2 give
        // sectionCount 3 and sectionSize {2, 0, 1}, and an empty list gives one empty section.
        sectionCount=sectionCount+1;
        this.sectionSize=new int[sectionCount];
        for(int i=0;i<sectionCount;i++){
            int cc=0;
            for(FieldEntity c:fields){
                if(i==c.getIs_main()){
                    cc++;
                }
            }
            this.sectionSize[i]=cc;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return sectionCount;
    }
    /**
     * Only changes the flag; headers appear or vanish when the base adapter next asks
     * hasHeaderInSection.
     */
    public void setIsedit(boolean isedit){
        this.isedit=isedit;
    }
    @Override
    protected int getItemCountForSection(int section) {
        return sectionSize[section];
    }

    @Override
    protected boolean hasHeaderInSection(int section) {
        return isedit;
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        return super.getSectionItemViewType(section, position);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ADEL_HeaderVH onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_adel_header, parent, false);
        return new ADEL_HeaderVH(view);
    }

    @Override
    protected ADEL_FootVH onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ADEL_ItemVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adel_item, parent ,false);
        return new ADEL_ItemVH(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ADEL_HeaderVH holder, int section) {
        holder.bindView(section);
    }

    @Override
    protected void onBindSectionFooterViewHolder(ADEL_FootVH holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ADEL_ItemVH holder, int section, int position) {
        // fields is sorted by section, so a row's field comes after every earlier section's fields.
        int index = position;
        // Example: with sectionSize {2, 0, 1}, section 2 position 0 gives index 0 + 2 + 0 = 2.
        for (int i = 0; i < section; i++) {
            index += sectionSize[i];
        }
        holder.bindView(position,fields.get(index));
    }
}
