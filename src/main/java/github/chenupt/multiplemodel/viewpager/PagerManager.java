// Own stand-in (the multiplemodel package of the project): the pages (ItemEntity whose modelView is
// a Fragment class) and titles handed to a ModelPagerAdapter.
package github.chenupt.multiplemodel.viewpager;

import java.util.ArrayList;
import java.util.List;

import github.chenupt.multiplemodel.ItemEntity;

/**
 * ViewPager 的页面和标题。
 */
public class PagerManager {

    private List<ItemEntity> items = new ArrayList<ItemEntity>();
    private String[] titles;

    public static PagerManager begin() {
        return new PagerManager();
    }

    public PagerManager addFragments(List<ItemEntity> list) {
        items.addAll(list);
        return this;
    }

    public PagerManager setTitles(String... titles) {
        this.titles = titles;
        return this;
    }

    List<ItemEntity> getItems() {
        return items;
    }

    String[] getTitles() {
        return titles;
    }
}
