// Own stand-in (the multiplemodel package of the project): base of the list row views that
// ModelListAdapter builds; the adapter hands it the item and position, then calls bindView().
package github.chenupt.multiplemodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表行的基类。子类在构造时填充自己的布局，在 bindView 里把 model 的内容显示出来。
 */
public abstract class BaseItemView<T> extends FrameLayout {

    protected ItemEntity<T> model;
    protected int viewPosition;

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** ModelListAdapter 在 bindView 前调用 */
    void setModel(ItemEntity<T> model, int viewPosition) {
        this.model = model;
        this.viewPosition = viewPosition;
    }

    public abstract void bindView();
}
