// Own stand-in (the multiplemodel package of the project): a BaseAdapter over ItemEntity items,
// each row built from the item's modelView class (a BaseItemView with a (Context) constructor).
package github.chenupt.multiplemodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种行的列表适配器。行类型来自 ViewManager；行控件按条目的 modelView 类新建，
 * 交给它条目和位置后调用 bindView。
 */
public class ModelListAdapter extends BaseAdapter {

    private Context context;
    private ViewManager viewManager;
    /**
     * addList adds the same item references. Neither addList nor clearList notifies the list view,
     * so the caller has to call notifyDataSetChanged.
     */
    private List<ItemEntity> list = new ArrayList<ItemEntity>();

    public ModelListAdapter(Context context, ViewManager viewManager) {
        this.context = context;
        this.viewManager = viewManager;
    }

    public void addList(List<ItemEntity> items) {
        list.addAll(items);
    }

    public void clearList() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ItemEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs at least one view type, even when no class is registered.
        return Math.max(1, viewManager.size());
    }

    /** 没登记的类返回 -1（IGNORE_ITEM_VIEW_TYPE），这种行不复用 */
    @Override
    public int getItemViewType(int position) {
        // The type is the class's index in the ViewManager.
        return viewManager.viewTypeOf(getItem(position).getModelView());
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemEntity item = getItem(position);
        BaseItemView view;
        // A recycled view is reused only when its class is exactly the item's modelView. Otherwise
        // a new row is made.
        if (convertView != null && convertView.getClass() == item.getModelView()) {
            view = (BaseItemView) convertView;
        } else {
            try {
                // This needs a public (Context) constructor. Any failure to create the row is
                // rethrown as a RuntimeException.
                view = (BaseItemView) item.getModelView().getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + item.getModelView(), e);
            }
        }
        // The model is set before bindView so that bindView reads this row's item and position.
        view.setModel(item, position);
        view.bindView();
        return view;
    }
}
