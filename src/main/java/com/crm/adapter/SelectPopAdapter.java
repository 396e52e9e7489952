/*
 * Takes the context first but hands KnowledgePopAdapter the list first.
 */
package com.crm.adapter;

import android.content.Context;

import java.util.List;

// 筛选弹窗的文字列表（与 KnowledgePopAdapter 相同）
public class SelectPopAdapter extends KnowledgePopAdapter {

	public SelectPopAdapter(Context con, List<String> lt) {
		super(lt, con);
	}
}
