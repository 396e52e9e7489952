/*
 * Lets a caller build an item view inside a given parent ViewGroup.
 */
package github.chenupt.multiplemodel;

import android.view.View;
import android.view.ViewGroup;

public interface IViewHolder {
    View onCreateView(ViewGroup parent);
}
