/*
 * Callback through which the presenter hands a parsed list to the screen.
 */
package com.crm.mvp.adel;

import java.util.List;

public interface ADEL_View<T> {
    public void upDataAdapter(List<T> datas);
}
