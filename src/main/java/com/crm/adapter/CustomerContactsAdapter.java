/*
 * Lists customer contacts by name and company. The call area of each row opens a two-choice menu:
 * index 0 dials the contact and index 1 opens an SMS composer. The menu is an ActionSheet when the
 * adapter was built with a FragmentManager. Otherwise it is an ActionSheetPopup shown over
 * rootview. The tapped row's phone number and position are saved in fields. onOtherButtonClick
 * later reads those fields, so it acts on the row most recently tapped.
 */
package com.crm.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.entity.CustomerContactsBean;
import com.crm.main.vm.ItemData;
import com.crm.view.ActionSheet;
import com.crm.view.popmenu.ActionSheetPopup;
import com.crm.view.popmenu.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactsAdapter extends BaseAdapter implements
        ActionSheet.ActionSheetListener {
    private Context context;
    /**
     * Replaced by the caller's list in both constructors, so addItems mutates that list.
     */
    private List<CustomerContactsBean.CcontactsBean.CcontactsItem> ccontacts = new ArrayList<>();
    FragmentManager fragmentManager;
    View rootview;
    /**
     * Set on each tap and read only for logging in the call branch.
     */
    private int cur = 0;
    /**
     * Written on tap and read by onOtherButtonClick. Both menus depend on this order.
     */
    String phonenum;

    /**
     * Use this constructor for the ActionSheet menu.
     */
    public CustomerContactsAdapter(Context context,
                                   List<CustomerContactsBean.CcontactsBean.CcontactsItem> ccontactsBeans,
                                   FragmentManager fragmentManager) {
        super();
        this.context = context;
        this.ccontacts = ccontactsBeans;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Use this constructor for the popup menu. fragmentManager stays null here, and that null is
     * what routes taps to the popup branch.
     */
    public CustomerContactsAdapter(Context context,
                                   List<CustomerContactsBean.CcontactsBean.CcontactsItem> ccontactsBeans,
                                   View rootview) {
        super();
        this.context = context;
        this.ccontacts = ccontactsBeans;
        this.rootview = rootview;
    }

    /**
     * Appends onto the shared list and refreshes only when something was added.
     */
    public void addItems(
            List<CustomerContactsBean.CcontactsBean.CcontactsItem> ar) {
        if (ar != null && ar.size() > 0) {
            for (int i = 0; i < ar.size(); i++) {
                ccontacts.add(ar.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ccontacts.size();
    }

    @Override
    public Object getItem(int position) {
        return ccontacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private TextView cus_name;
        private TextView tv_name;
        private LinearLayout contacts_call_ll;
        private ImageView call_iv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.customer_contact_item, null);
            holder.cus_name = (TextView) convertView
                    .findViewById(R.id.tel_name);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tel_company);
            holder.call_iv = (ImageView) convertView
                    .findViewById(R.id.tel_call_iv);
            holder.contacts_call_ll = (LinearLayout) convertView
                    .findViewById(R.id.contacts_call_ll);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        CustomerContactsBean.CcontactsBean.CcontactsItem ccontactsBean = ccontacts.get(position);
        holder.cus_name.setText(ccontactsBean.getName());
        holder.tv_name.setText(ccontactsBean.getCustomer_name());

        // A new listener is attached on every bind. It captures this row's position, so recycled
        // views act on the current item.
        holder.contacts_call_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    phonenum = ccontacts.get(position).getTelephone();
                    cur = position;

                    Log.d("打电话", "position=" + position + "phone=" + phonenum);
                    // A null or empty number stops here with a toast, and no menu is shown.
                    if (phonenum == null || phonenum.equals("")) {
                        Toast.makeText(context, "联系人号码为空", Toast.LENGTH_LONG).show();
                    } else {
                        if (fragmentManager != null) {
                            ActionSheet
                                    .createBuilder(context, fragmentManager)
                                    .setCancelButtonTitle("取消")
                                    .setOtherButtonTitles("打电话", "发短信")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(CustomerContactsAdapter.this)
                                    .show();
                        } else {
                            // With neither a FragmentManager nor a root view, the tap does
                            // nothing.
                            if (rootview != null) {
                                ActionSheetPopup popup = new ActionSheetPopup(context);
                                popup.setListner(new MyItemClickListener<ItemData>() {
                                    @Override
                                    public void onItemViewClick(View v, ItemData actionData, int position, int type) {
                                        // The popup's reported position is passed as the button
                                        // index. The dial and SMS branches below rely on that
                                        // mapping.
                                        onOtherButtonClick(null, position);
                                    }
                                });
                                popup.setData("打电话", "发短信")
                                        .showPopup(rootview);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return convertView;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Both branches use phonenum as stored by the last tap.
        switch (index) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_CALL);
                Log.d("打电话", "cur=" + cur + "phone=" + phonenum);
                // The number goes unescaped into a tel: URI.
                intent.setData(Uri.parse("tel:" + phonenum));

                int permissionCheck = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE);
                // Without the CALL_PHONE permission it is requested, and the user can tap again once
                // it is given.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                } else if (context instanceof android.app.Activity) {
                    // The request code 1 is used only here.
                    ActivityCompat.requestPermissions((android.app.Activity) context,
                            new String[] { Manifest.permission.CALL_PHONE }, 1);
                }
                break;
            case 1:
                // smsto: with ACTION_SENDTO opens a messaging app addressed to the number, with an
                // empty body.
                Uri smsToUri = Uri.parse("smsto:" + phonenum);
                // 创建intent Action:Intent.ACTION_SENDTO
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // 附加信息
                mIntent.putExtra("sms_body", "");
                context.startActivity(mIntent);
                break;

            default:
                break;
        }

    }
}
