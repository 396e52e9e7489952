/*
 * Shows a city picker in a full-width popup that animates from the bottom, with cancel and confirm
 * buttons. Confirm reads the picker's detail-names array and code string, passes both to the
 * listener given at construction when it is not null, then dismisses. Cancel only dismisses.
 */
package com.crm.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cc.jianxin.crm.R;

import com.zihao.city.CityPicker;

public class AddressDialog extends PopupWindow {

    private View mainview;
    private CityPicker picker;
    private Button cancel, sure;
    private AddressPickerListener listener;

    public AddressDialog(Context context, AddressPickerListener cityListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainview = inflater.inflate(R.layout.dialog_address_popup, null);
        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 显示
        this.setContentView(mainview);
        this.setFocusable(true);
        // 设置动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // The listener is read only when confirm is pressed, so a null listener just skips the
        // callback.
        this.listener = cityListener;
        initView();
    }

    private void initView() {
        picker = (CityPicker) mainview.findViewById(R.id.citypicker);
        cancel = (Button) mainview.findViewById(R.id.address_picker_cancel);
        sure = (Button) mainview.findViewById(R.id.address_picker_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both values are read at the moment of confirmation, so the callback gets the
                // picker's selection at that time.
                String[] cityStr = picker.getCitys_detail();
                String cityCodeStr = picker.getCity_code_string();
                if (listener != null) {
                    listener.onSelectCity(cityStr, cityCodeStr);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the selected names and the code string, once per press of the confirm button.
     */
    public interface AddressPickerListener {
        public void onSelectCity(String[] str, String code);
    }

}
