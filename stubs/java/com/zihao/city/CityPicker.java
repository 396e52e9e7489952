/*
 * Stand-in for the zihao CityPicker view (com.zihao.city), which no registry serves. Two NumberPickers,
 * province and city, over a small fixed list; the choice is read back as names and a code.
 */
package com.zihao.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class CityPicker extends LinearLayout {
    private static final String[] PROVINCES = {"北京市", "广东省", "浙江省"};
    private static final String[][] CITIES = {
            {"北京市"},
            {"广州市", "深圳市", "珠海市"},
            {"杭州市", "宁波市", "温州市"}
    };
    // Administrative division codes of the cities above.
    private static final String[][] CITY_CODES = {
            {"110100"},
            {"440100", "440300", "440400"},
            {"330100", "330200", "330300"}
    };

    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;

    public CityPicker(Context context) {
        super(context);
        initView();
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        mProvincePicker = new NumberPicker(getContext());
        mProvincePicker.setMinValue(0);
        mProvincePicker.setMaxValue(PROVINCES.length - 1);
        mProvincePicker.setDisplayedValues(PROVINCES);
        mProvincePicker.setWrapSelectorWheel(false);
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal);
            }
        });
        mCityPicker = new NumberPicker(getContext());
        mCityPicker.setWrapSelectorWheel(false);
        addView(mProvincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mCityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showCities(0);
    }

    private void showCities(int province) {
        String[] cities = CITIES[province];
        // The displayed values are cleared first, since the old array may be shorter than the new range.
        mCityPicker.setDisplayedValues(null);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(cities.length - 1);
        mCityPicker.setDisplayedValues(cities);
        mCityPicker.setValue(0);
    }

    /** The chosen province and city names. */
    public String[] getCitys_detail() {
        int province = mProvincePicker.getValue();
        return new String[]{PROVINCES[province], CITIES[province][mCityPicker.getValue()]};
    }

    /** The code of the chosen city. */
    public String getCity_code_string() {
        return CITY_CODES[mProvincePicker.getValue()][mCityPicker.getValue()];
    }
}
