/*
 * Builds the right-hand pane for one field entry. A "text" form type gives a single search row,
 * and any other form type gives one row per option parsed from the field's setting. getCount
 * decides the mode by setting flag and filling jarr, so getView, getItem and
 * getSubSelectedPosition depend on getCount having run first. Tapping search and picking an option
 * both produce a JSONObject with val and field keys, and a pick also adds the entry's name.
 */
package com.crm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.FieldsListS;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldsListSubAdapter extends BaseAdapter {


    private Context context;
    private List<FieldsListS> fieldslists;
    private TextView tv_name;
    private JSONObject js;
    private LinearLayout search_contentsss_ll;
    private EditText selectss_content_et;
    private OnSearch search;

    public FieldsListSubAdapter(Context context, FieldsListS fieldslists, OnSearch search) {
        this.context = context;
        this.it = fieldslists;
        this.search=search;

    }

    @Override
    public int getCount() {
        // Text mode always reports exactly one row.
        int len =  1;
        if(it.getForm_type().equals("text")){
            flag = 0;
        }else{
            it.getSetting().toString();
            flag = 1;
            try {
                // The setting is treated as a Map and wrapped in a JSONObject so its "data" value
                // can be read as a string.
                js= new JSONObject((Map) it.getSetting());
                String arr = js.getString("data");
                Log.d("arr!!!!!!!!",arr);
                // The option list is parsed by stripping brackets and quotes and then splitting on
                // commas. A data value of ["A","B"] becomes A and B, which gives a count of 2.
                jarr = arr.replace("[", "").replace("]", "").replace("\"","").split(",");
                len = jarr.length;
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or unreadable "data" key gives zero rows.
                len = 0;
            }

        }
        return len;
    }

    @Override
    public Object getItem(int position) {
        // In text mode jarr is never filled, so this returns null.
        return jarr != null ? jarr[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (flag == 0) {
            // Rows are inflated fresh on every call, and convertView is never reused.
            view = LayoutInflater.from(context).inflate(R.layout.customer_select_middle_right_item1, null);

            // Declared final so the click listener can read the text typed at the moment of the
            // tap.
            final EditText _et = (EditText) view.findViewById(R.id.selectss_content_et);
            search_contentsss_ll = (LinearLayout) view.findViewById(R.id.search_contentsss_ll);
            search_contentsss_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("val", _et.getText().toString());
                        o.put("field", it.getField());
                        // The search callback is optional, and a null one makes the tap do
                        // nothing.
                        if (search != null) {
                            search.onSearchCallback(o);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.customer_select_middle_left_item, null);
            tv_name = (TextView) view.findViewById(R.id.textview);
            ImageView select_iv = (ImageView) view.findViewById(R.id.select_iv);
            // The checkmark image is hidden, so option rows show only their text.
            select_iv.setVisibility(View.GONE);
        }

        // tv_name is the field set in the else branch just above, so here it points at this row's
        // label.
        if (flag != 0 && jarr != null) {
            String sss = jarr[position];
            tv_name.setText(sss);
        }

        return view;
    }
     /**
      * Records pos and builds the payload for the chosen option. pos must be a valid index into
      * jarr, which is filled only for non-text entries.
      */
     public JSONObject getSubSelectedPosition(int pos){
         subSelectedPosition = pos;
         JSONObject obj = new JSONObject();
         try {
             obj.put("val",jarr[pos]);
             obj.put("field",it.getField());
             obj.put("name",it.getName());
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return obj;
     }

    private FieldsListS it;

    private String[] jarr;
    private int selectedPosition = -1;

    private int flag = 0;
    private int subSelectedPosition = -1;

    /**
     * Receives the payload with the typed value and the field when the search row is tapped.
     */
    public interface OnSearch{
        public void onSearchCallback(JSONObject json);
    }

}
