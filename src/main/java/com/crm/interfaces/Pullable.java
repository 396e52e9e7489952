package com.crm.interfaces;

import com.crm.listview.PullToRefreshLayout;

/**
 * 描述：对下拉刷新控件进行辅助操作的接口。<br>
 * 使用时，在被下拉刷新进行包裹的View的实现类中实现该接口，<br>
 * PullableView可以是ListView、ScrollView或者WebView，<br>
 * 或者其他任何的继承自View的类。<br>
 * <br>
 */

public interface Pullable
{
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false。
	 */
	boolean canPullDown();
	/**
	 *是否监听下拉事件
	 * @param candown
	 */
	void setCanPullDown(boolean candown);


	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false。
	 */
	boolean canPullUp();

	/**
	 * 是否监听上拉
	 * @param canup
	 */
	void setCanPullUp(boolean canup);



	/**
	 * 设置事件监听器
	 * @param listViewListerner
     */
	void setListViewListener(PullToRefreshLayout.ListViewListerner listViewListerner);

}
