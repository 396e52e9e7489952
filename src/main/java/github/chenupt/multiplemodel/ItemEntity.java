// Own stand-in (the multiplemodel package of the project, only IViewHolder was left): one list or
// pager item, its content plus the class that shows it (a BaseItemView or a Fragment).
package github.chenupt.multiplemodel;

import java.io.Serializable;
import java.util.List;

/**
 * 一个条目：内容 content、编号 id、显示它的类 modelView。放进 Bundle 传给 Fragment，所以可序列化。
 */
public class ItemEntity<T> implements Serializable {

    private long id;
    private T content;
    private Class<?> modelView;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public ItemEntity<T> setId(long id) {
        this.id = id;
        return this;
    }

    public Class<?> getModelView() {
        return modelView;
    }

    public ItemEntity<T> setModelView(Class<?> modelView) {
        this.modelView = modelView;
        return this;
    }

    /**
     * 把自己加到 list 末尾
     */
    public ItemEntity<T> attach(List<ItemEntity> list) {
        list.add(this);
        return this;
    }
}
