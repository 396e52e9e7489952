/*
 * Shows one contact's details as two expandable groups. Group 0 gets the basic-info title and
 * every later group the additional-info title. Each child row is either a QR-code image or a
 * label/value pair. The choice rests on the item's field name: "qrcode" items have their value (a
 * JSON object) turned into a vCard string and then into a 400×400 black-and-white bitmap by
 * createQRImage. Fields whose name contains "time" are run through TimeUtils. Every row and group
 * view is inflated fresh on each call, and convertView is ignored.
 */
package com.crm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.entity.ContactItem;
import com.crm.util.TimeUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomeContectDetailAdapter2 extends BaseExpandableListAdapter {
    private List<List<ContactItem>> list = null;
    private Context context;
    private String name = "";
    private String tele = "";
    private String add = "";
    private String email = "";

    // 指定二维码图片的大小(长*宽)
    private int QR_WIDTH = 400, QR_HEIGHT = 400;

    /**
     * The outer list holds one inner list per group. The adapter keeps the caller's list, so
     * changes to it show up after the list view is refreshed.
     */
    public CustomeContectDetailAdapter2(Context context, List<List<ContactItem>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ContactItem item = list.get(groupPosition).get(childPosition);
        return item;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the position inside the group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContactItem item = (ContactItem) getChild(groupPosition, childPosition);

        View view = null;
        // A field equal to "qrcode" selects the image layout. Any other field gets the text
        // layout.
        if (item.getField().equals("qrcode")) {
            view = LayoutInflater.from(context).inflate(R.layout.item_qrcode_image, null);
            TextView title = (TextView) view.findViewById(R.id.erweima_tv);
            ImageView image = (ImageView) view.findViewById(R.id.ccontact_erweima_iv);
            title.setText(item.getName());
            // A null bitmap (an empty value or a failed encode) leaves the ImageView with whatever
            // the layout gives it.
            Bitmap bit = createQRImage(item.getVal());

            if (bit != null) {
                image.setImageBitmap(bit);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ccontaxt_detail_item1, null);
            TextView title = (TextView) view.findViewById(R.id.name_tv);
            TextView val = (TextView) view.findViewById(R.id.name_info_tv);
            title.setText(item.getName());
            // Matching is by substring, so both "create_time" and "time" take this branch.
            if (item.getField().contains("time")) {
                String time = item.getVal();
                // An empty value or "0" shows as a blank cell instead of being formatted.
                if (time.equals("") || time.equals("0")) {
                    val.setText("");
                } else {
                    val.setText(TimeUtils.getTimeMillis(time, TimeUtils.DEFAULT_DATE_FORMAT));
                }
            } else {
                val.setText(item.getVal());
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group view is inflated anew on every call, so no state is carried between groups.
        View view = LayoutInflater.from(context).inflate(R.layout.expandable_listview_groupview, null);
        TextView title = (TextView) view.findViewById(R.id.group_title);
        if (groupPosition == 0) {
            title.setText("基本信息");
        } else {
            title.setText("附加信息");
        }
        view.setClickable(true);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a vCard 3.0 text from the JSON keys "name", "telephone", "email" and "address", then
     * encodes it as a QR bitmap. Returns null when the text is empty.
     */
    public Bitmap createQRImage(String info) {

        String url = "";
        String name = "";
        String tele = "";
        try {
            String email = "";
            String address = "";
            // A value that is not valid JSON throws here. url then stays "", and the check further
            // down returns null.
            JSONObject json2 = new JSONObject(info);
            // getString throws on the first missing key, and the keys after it keep "". For
            // example, JSON with only name and telephone gives a vCard with empty EMAIL and ADR
            // lines.
            try {
                name = json2.getString("name");
                tele = json2.getString("telephone");
                email = json2.getString("email");
                address = json2.getString("address");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (name == null) {
                name = "";
            }
            if (email == null) {
                email = "";
            }
            if (tele == null) {
                tele = "";
            }
            if (address == null) {
                address = "";
            }
            // Even with every field empty, this string is non-empty, so any parsable JSON goes on
            // to encoding.
            url = "BEGIN:VCARD\nVERSION:3.0\nN:" + name + "\nEMAIL:" + email + "\nTEL:" + tele + "\nADR:" + address + "\nEND:VCARD";
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Bitmap bitmap = null;
        try { /** 1.设置二维码相关配置 */
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets Chinese names and addresses survive in the QR payload.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置字符编码
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象*/
            BitMatrix bm = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值*/
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // The bitmap is filled row by row. Pixel (x, y) sits at y*400 + x, so (3, 2) lands at
            // index 803.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) { //bm.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (bm.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;//设置像素数组的每个元素的颜色值之一,即黑色
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;//这里为白色
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */

            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride of QR_WIDTH matches the row-major layout of the pixels array built above.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A WriterException is logged, and null is returned, because bitmap was never assigned.
        return bitmap;
    }
}
