/*
 * Shows one of five drawables, chosen by the id of the fragment's model ItemEntity, loaded with
 * Glide using a cross-fade.
 */
package com.crm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

/**
 * 功能的Fragment
 */
public class FunctionFragment1 extends Fragment {
    View v;
    ItemEntity itemEntity;
    ImageView imageView;

    /**
     * Indexed directly by the item id, so ids 0 to 4 select these images in order.
     */
    int[] imgs = new int[]{R.drawable.welcome_function1, R.drawable.welcome_funtion2,
            R.drawable.welcome_funtion3, R.drawable.welcome_function4, R.drawable.welcome_function5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.function_1, null, false);
        itemEntity = ItemEntityUtil.getModelData(this);
        itemEntity.getId();
        imageView = (ImageView) v.findViewById(R.id.image);
        // The id is cast to int; ids of 5 or more leave the image empty, and any exception from
        // loading is printed and ignored.
        int i = (int) itemEntity.getId();
        if (i < 5) {
            try {
                Glide.with(getActivity()).load(imgs[i]).crossFade().into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

}
