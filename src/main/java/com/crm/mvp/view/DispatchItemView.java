/*
 * Row holder for one entry in an editable list of category, amount and date entries. onUpdateViews
 * binds a DispatchModle and its position, and the text watchers then write edits straight into
 * that bound object. Delete and date taps are passed to the listener with the position.
 * setListener must be called before any tap or amount edit reaches the listener.
 */
package com.crm.mvp.view;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.interfaces.DispatchListener;
import com.crm.mvp.modle.DispatchModle;
import com.crm.util.TimeUtils;

public class DispatchItemView extends RecyclerView.ViewHolder{

    TextView del,indexTv;
    EditText title,price;
    TextView date_tv;
    /**
     * Position of the bound entry, sent with every listener call.
     */
    private int index=0;
    DispatchModle modle;
    private DispatchListener listener;
    public DispatchItemView(View view ){
        super(view);
        del= (TextView) view.findViewById(R.id.del_tv);
        indexTv= (TextView) view.findViewById(R.id.index_tv);
        title= (EditText)view.findViewById(R.id.title);
        price= (EditText)view.findViewById(R.id.price);
        date_tv = (TextView)view.findViewById(R.id.date_str);
        del.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       listener.onDelete(index);
                                   }
                               });

        date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChooseDate(index);
            }
        });
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str= s.toString();
                // The outer catch drops any failure of the update or callback, such as an edit
                // made before a model or listener is set.
                try {
                    // Empty or non-numeric text is stored as zero, matching the empty field
                    // shown for a zero amount.
                    double d=0;
                    if(!str.equals("")) {
                        try {
                            d=Double.valueOf(str);
                        }catch (NumberFormatException nfe){
                            d=0;
                        }
                    }
                    modle.setMoney(d);
                    listener.onDataChange(index,modle);
                }catch (Exception e){

                }

            }
        });
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Title edits only update the model; unlike amount edits, no listener call
                // follows.
                modle.setCate(s.toString());

            }
        });

    }

    public void onUpdateViews(DispatchModle dispatchModle, int position) {
        this.index=position;
        // The model is replaced before the fields are set, so the watchers that setText fires
        // write into this entry, not the previously bound one; the amount watcher also calls
        // onDataChange during binding.
        modle= dispatchModle;

        // The first entry has no delete button or number; others show their 1-based number, e.g.
        // position 2 reads "(3)".
        if(position==0){
            del.setVisibility(View.GONE);
            indexTv.setVisibility(View.GONE);
        }else {
            del.setVisibility(View.VISIBLE);
            indexTv.setVisibility(View.VISIBLE);
            indexTv.setText("("+(position+1)+")");
        }

        String content=dispatchModle.getCate();
        double prices=dispatchModle.getMoney();
        // Zero or negative amounts show an empty field, e.g. 0.0 shows "" while 12.5 shows "12.5".
        if (prices>0) price.setText(""+prices);
        else price.setText("");
        title.setText(content==null?"":content);
        long time=dispatchModle.getExpense_time();
        // A zero expense time means unset and shows blank; otherwise its digits are formatted as a
        // date.
        if(time!=0){
            String times=String.valueOf(time);
            date_tv.setText(TimeUtils.getTimeMillis(times,TimeUtils.DATE_FORMAT_DATE));

        }else {
            date_tv.setText("");
        }


    }

    public void setListener(DispatchListener listener) {
        this.listener = listener;
    }




}
