// Own stand-in (the multiplemodel package of the project): makes ItemEntity items and reads the
// one a pager Fragment was given.
package github.chenupt.multiplemodel;

import android.support.v4.app.Fragment;

/**
 * create 返回原始类型 ItemEntity，调用方再链式 setId / setModelView / attach。
 */
public class ItemEntityUtil {

    public static final String DATA = "data";

    @SuppressWarnings("rawtypes")
    public static ItemEntity create(Object content) {
        ItemEntity<Object> entity = new ItemEntity<Object>();
        entity.setContent(content);
        return entity;
    }

    /**
     * Fragment 的参数里 "data" 对应的 ItemEntity（由 ModelPagerAdapter 放进去）
     */
    @SuppressWarnings("unchecked")
    public static <T> ItemEntity<T> getModelData(Fragment fragment) {
        return (ItemEntity<T>) fragment.getArguments().getSerializable(DATA);
    }
}
