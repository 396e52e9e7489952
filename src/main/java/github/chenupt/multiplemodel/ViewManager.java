// Own stand-in (the multiplemodel package of the project): the row view classes a ModelListAdapter
// may show; a class's index here is its view type.
package github.chenupt.multiplemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记列表里用到的行控件类，每个类一种 view type。
 */
public class ViewManager {

    private List<Class<?>> models = new ArrayList<Class<?>>();

    public static ViewManager begin() {
        return new ViewManager();
    }

    public ViewManager addModel(Class<? extends BaseItemView> model) {
        if (!models.contains(model)) {
            models.add(model);
        }
        return this;
    }

    /** 登记的类的个数 */
    int size() {
        return models.size();
    }

    /** 类的 view type，没登记时为 -1 */
    int viewTypeOf(Class<?> model) {
        return models.indexOf(model);
    }
}
