/*
 * Adds nothing of its own: the strings and context go straight to KnowledgePopAdapter.
 */
package com.crm.adapter;

import android.content.Context;

import java.util.List;

// 下拉弹窗的文字列表（与 KnowledgePopAdapter 相同）
public class CustomPopAdapter extends KnowledgePopAdapter {

	public CustomPopAdapter(List<String> lt, Context con) {
		super(lt, con);
	}
}
