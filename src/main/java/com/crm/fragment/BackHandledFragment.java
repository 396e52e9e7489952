// Stands in for the missing BackHandledFragment: support Fragment base whose subclasses say whether
// they handle the back key; it registers itself with a host implementing BackHandledInterface.
package com.crm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment {

    /**
     * 所有继承BackHandledFragment的子类都将在这个方法中实现物理Back键按下后的逻辑
     */
    public abstract boolean BackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 告诉宿主Activity当前的Fragment
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
