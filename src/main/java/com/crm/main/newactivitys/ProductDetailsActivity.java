// Own class missing from the tree: the product detail screen. It asks m=product&a=view for one
// product and shows its picture (main_path) and its name/value rows (data[]) with ProductsDetailAdapter.
package com.crm.main.newactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.adapter.ProductsDetailAdapter;
import com.crm.entity.ProductBean;
import com.crm.entity.ViewPermission;
import com.crm.imagecache.ImageLoader;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情
 * 启动参数：product_id；从产品列表进来时另带 produt_per（ProductBean.list，含查看权限），
 * 从任务详情进来时带 flag=task（不带权限，直接请求）。
 * 返回：{status, info, main_path, data:[{"名称":"值"}, ...]}，status -2 为无权限。
 */
public class ProductDetailsActivity extends Activity implements HttpUtils.RequestCallback {

	private LinearLayout product_detail_head_ll, product_detail_back_ll, product_detail_data_ll;
	private LinearLayout product_detail_nopermission_ll;
	private ImageView product_detail_back_iv, product_detail_img;
	private TextView product_detail_title_tv;
	private ListView product_detail_lv;

	private Context context;
	private ACache mCache;
	private Dialog mSaveDialog;
	private ImageLoader loader;

	private String product_id;
	private String flag;
	private ProductBean.list product;
	private ProductsDetailAdapter adapter;

	/**
	 * Order matters: the views and the loading dialog must exist before initData, which sets the
	 * title and may show the dialog and send the request straight away; the ImageLoader is made
	 * here so it is ready when RequestSuccess arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		MyApplication.initWindow(this);
		context = ProductDetailsActivity.this;
		mCache = ACache.get(context);
		loader = new ImageLoader(context, OtherStatic.getSession_id());
		mSaveDialog = OtherStatic.createLoadingDialog(context, "正在加载数据...");
		findViewById();
		listener();
		initData();
	}

	private void findViewById() {
		product_detail_head_ll = (LinearLayout) findViewById(R.id.product_detail_head_ll);
		product_detail_back_ll = (LinearLayout) findViewById(R.id.product_detail_back_ll);
		product_detail_back_iv = (ImageView) findViewById(R.id.product_detail_back_iv);
		product_detail_title_tv = (TextView) findViewById(R.id.product_detail_title_tv);
		product_detail_data_ll = (LinearLayout) findViewById(R.id.product_detail_data_ll);
		product_detail_img = (ImageView) findViewById(R.id.product_detail_img);
		product_detail_lv = (ListView) findViewById(R.id.product_detail_lv);
		product_detail_nopermission_ll = (LinearLayout) findViewById(R.id.nopermission_view);
		// Passes the cache and the three header views to OtherStatic.ChangeHeadColor1, so the
		// lookups just above must come first.
		OtherStatic.ChangeHeadColor1(context, mCache, product_detail_head_ll,
				product_detail_back_iv, product_detail_title_tv);
	}

	private void listener() {
		product_detail_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		product_id = getIntent().getStringExtra("product_id");
		flag = getIntent().getStringExtra("flag");
		// getExtras() is null when the intent carries no extras at all, and reading it unguarded
		// would throw; product then stays null.
		if (getIntent().getExtras() != null) {
			product = (ProductBean.list) getIntent().getExtras().getSerializable("produt_per");
		}
		// 从列表进来的按列表给的查看权限；从任务进来的（flag）或没带权限的直接请求，由服务器判断
		boolean canView = true;
		// The list's permission is checked only when flag is null or empty and a product came with
		// the intent. Example: opened from the list with view = 0 gives canView false and no
		// request; opened with flag = task sends the request even if produt_per is present.
		if ((flag == null || flag.equals("")) && product != null) {
			ViewPermission per = product.getPermission();
			if (per != null && per.getView() != 1) {
				canView = false;
			}
		}
		// The title comes only from the passed product; a screen opened without produt_per keeps
		// the layout's title, since nothing in the response is used for it.
		if (product != null) {
			product_detail_title_tv.setText(product.getName());
		}
		if (canView) {
			mSaveDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", product_id);
			// Request code 1 is not read back in the callbacks; the answer arrives in
			// RequestSuccess or RequestFailure of this activity.
			HttpUtils.FH_POST(Urls.getQian() + "m=product&a=view", params,
					OtherStatic.getSession_id(), 1, this);
		} else {
			showNoPermission();
		}
	}

	private void showNoPermission() {
		product_detail_data_ll.setVisibility(View.GONE);
		product_detail_nopermission_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Both callbacks call this; the checks let it run when the dialog was never shown or is
	 * already gone.
	 */
	private void dismissDialog() {
		if (mSaveDialog != null && mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
	}

	@Override
	public void RequestSuccess(Object t, int RequestCode) {
		dismissDialog();
		try {
			JSONObject json = new JSONObject(t.toString());
			// getInt and getJSONArray throw when the key is missing, which lands in the catch and
			// shows the generic failure toast.
			int status = json.getInt("status");
			if (status == 1) {
				// An empty or absent main_path shows the built-in product icon instead of loading
				// a picture.
				String main_path = json.optString("main_path", "");
				if (main_path.equals("")) {
					product_detail_img.setImageResource(R.drawable.ic_product);
				} else {
					loader.DisplayImage(main_path, product_detail_img);
				}
				JSONArray data = json.getJSONArray("data");
				adapter = new ProductsDetailAdapter(context, data);
				product_detail_lv.setAdapter(adapter);
				product_detail_nopermission_ll.setVisibility(View.GONE);
				product_detail_data_ll.setVisibility(View.VISIBLE);
			} else if (status == -2) {
				// Status -2 means the server refuses the view even if the local check let it
				// through, so the data panel is hidden just as in that check.
				showNoPermission();
				Toast.makeText(context, "权限发生了改变", Toast.LENGTH_SHORT).show();
			} else {
				// Any other status shows the server's info text, or a fixed message when info is
				// absent.
				Toast.makeText(context, json.optString("info", "数据加载失败！"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "数据加载失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
		// Failure reported by HttpUtils: closes the dialog and leaves the panels as they were.
		dismissDialog();
		Toast.makeText(context, "加载数据失败", Toast.LENGTH_LONG).show();
	}
}
