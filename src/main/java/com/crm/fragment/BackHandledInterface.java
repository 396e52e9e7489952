/*
 * Single callback that records which BackHandledFragment is currently selected.
 */
package com.crm.fragment;

public interface BackHandledInterface{

    // 这是父Activity 需要给每一个子项(Fragment)要设置的
    public abstract void setSelectedFragment(BackHandledFragment backHandledFragment);
   
}
