/*
 * Full-screen pager over the sign photos passed in the pic_path extra, opened at current_index.
 * One page view is inflated per path up front. instantiateItem attaches a page and loads its image
 * with Glide from the host URL plus the path, and tapping any photo closes the screen.
 */
package com.crm.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.util.MyApplication;
import com.crm.util.Urls;

import java.util.ArrayList;
import java.util.List;

public class SignPicActivity extends Activity {
    private Context context;
    private ViewPager vp;
    private LayoutInflater inflater;
    private List<View> views;
    private ArrayList<String> path_list;

    private int current_index;
    private List<Bitmap> bitmap_lt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pic);
        MyApplication.initWindow(this);
        context = this;
        inflater = LayoutInflater.from(context);
        vp = (ViewPager) findViewById(R.id.sign_sign_details_pic_vp);

        // 得到当前图片的索引
        current_index = getIntent().getIntExtra("current_index", 0);
        // 路径的list
        path_list = getIntent().getStringArrayListExtra("pic_path");
        views = new ArrayList<View>();
        // The pic_path extra is required. Each path gets its own page view, so views and path_list
        // share indexes.
        for (int i = 0; i < path_list.size(); i++) {
            View view = inflater.inflate(R.layout.sign_pic_item, null);
            views.add(view);
        }

        PagerAdapter pageAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));

                ImageView iv = (ImageView) views.get(position).findViewById(
                        R.id.sign_pic_item_iv);
                // The path is appended to Urls.getHost(); the image is cropped to fill the view
                // and faded in.
                Glide.
                        with(SignPicActivity.this)
                        .load(Urls.getHost() + path_list.get(position))
                        .centerCrop()
                        .crossFade()
                        .into(iv);
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        SignPicActivity.this.finish();
                    }
                });
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }
        };
        vp.setAdapter(pageAdapter);
        // ViewPager clamps an out-of-range index to the first or last page. The default of 0
        // applies when the extra is missing.
        vp.setCurrentItem(current_index);

    }
}
