// Own stand-in (the multiplemodel package of the project): a FragmentPagerAdapter whose pages are
// made from ItemEntity items; each Fragment gets its item as argument "data".
package github.chenupt.multiplemodel.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import github.chenupt.multiplemodel.ItemEntity;
import github.chenupt.multiplemodel.ItemEntityUtil;

/**
 * 按 PagerManager 的条目建 Fragment（modelView 类的无参构造），建好的留着，getItem 同一页返回同一个实例。
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {

    private PagerManager pagerManager;
    /**
     * Fragments made here are kept by position. For example, a second getItem(2) returns the same
     * instance without reading pagerManager again.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public ModelPagerAdapter(FragmentManager fm, PagerManager pagerManager) {
        super(fm);
        this.pagerManager = pagerManager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            ItemEntity item = pagerManager.getItems().get(position);
            try {
                // Class.newInstance needs a public no-argument constructor.
                fragment = (Fragment) item.getModelView().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + item.getModelView(), e);
            }
            Bundle bundle = new Bundle();
            // The whole item goes into the Bundle, so its content must be serializable as well.
            bundle.putSerializable(ItemEntityUtil.DATA, item);
            fragment.setArguments(bundle);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pagerManager.getItems().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String[] titles = pagerManager.getTitles();
        // Titles are optional. If there are fewer titles than pages, the extra pages get null.
        if (titles == null || position >= titles.length) {
            return null;
        }
        return titles[position];
    }
}
