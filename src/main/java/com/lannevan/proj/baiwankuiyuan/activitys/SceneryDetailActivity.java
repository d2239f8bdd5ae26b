/*
 * Shows one scenery article through a template fragment and adds a popup menu for favouriting and
 * WeChat sharing. startActivity packs the article's title, JSON URL and template id into the
 * intent, and onCreate reads them from saved state or from the intent, creates a Tpl10002Fragment
 * or Tpl10006Fragment by that id and configures it. The parsed article arrives later through the
 * fragment's parse callback and is kept in the article field, which the favourite and share
 * actions need. Until then those actions only show a not-loaded toast. The menu labels live in
 * listDatas, whose order matches the positions handled by mOnItemClickListener.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.Tpl10002Fragment;
import com.lannevan.lib.dlp.article.Tpl10006Fragment;
import com.lannevan.lib.dlp.article.TplFragment;
import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.lib.utils.DensityUtils;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.sqlite.DBManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SceneryDetailActivity extends BaseActivity
		implements LazyListAdapter.IGetViewHelper<SceneryDetailActivity.MoreItem> {

	private String TAG = "SceneryDetailActivity";

	private String title;

	private String detailUrl;

	private int templateId;

	/**
	 * Null until the fragment reports a successful parse. It is not written to the instance state,
	 * so after recreation it stays null until parseSucc fires again.
	 */
	private ArticleIndex article;

	private BWKYApplication bwkyApplication;

	private ImageView more;
	private ListView menuListView;

	private PopupWindow popupWindow;

	private ArrayList<MoreItem> listDatas;
	private LazyListAdapter<MoreItem> adapter;

	private DBManager mDbManager;

	private TplFragment fragment;

	/**
	 * 启动景点详情界面
	 * 
	 * @param fromActivity
	 *            启动activity
	 * @param article
	 *            景点文章
	 */
	public static void startActivity(Context fromActivity, ArticleIndex article) {
		Intent intent = new Intent(fromActivity, SceneryDetailActivity.class);
		intent.putExtra("title", article.title);
		intent.putExtra("detailUrl", article.jsonUrl(Configs.HOST));
		intent.putExtra("templateId", article.template_id);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bwkyApplication = (BWKYApplication) getApplication();
		mDbManager = new DBManager(this);

		LayoutInflater inflater = LayoutInflater.from(this);

		// Must run before the adapter below is built, because the adapter wraps listDatas.
		initDatas();

		// 菜单布局
		View menuView = inflater.inflate(R.layout.activity_detail_more, null);
		menuListView = (ListView) menuView.findViewById(R.id.listview);
		menuListView.setOnItemClickListener(mOnItemClickListener);

		adapter = new LazyListAdapter<MoreItem>(SceneryDetailActivity.this, listDatas, SceneryDetailActivity.this);
		menuListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The popup width is 130 passed through dip2px, and its height follows its content. The
		// empty BitmapDrawable background, together with the outside-touchable and focusable
		// flags, lets a touch outside or the back key dismiss it.
		popupWindow = new PopupWindow(menuView, DensityUtils.dip2px(SceneryDetailActivity.this, 130), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		more = (ImageView) findViewById(R.id.right_img);
		more.setImageResource(R.drawable.more);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more button toggles, so a second tap closes an open menu instead of showing
				// it again.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(v);
				}

			}
		});

		// After recreation the fragment is looked up by TAG; the parse listener is attached to it
		// again below with the other template parameters.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			detailUrl = savedInstanceState.getString("detailUrl");
			templateId = savedInstanceState.getInt("templateId");
			// 重用已关联的fragment
			fragment = (TplFragment) getFragmentManager().findFragmentByTag(TAG);
			if (fragment == null) {
				return;
			}
		} else {
			title = getIntent().getStringExtra("title");
			detailUrl = getIntent().getStringExtra("detailUrl");
			templateId = getIntent().getIntExtra("templateId", 0);

			// 新建fragment
			if (templateId == 10002) {
				fragment = new Tpl10002Fragment();
			} else if (templateId == 10006) {
				fragment = new Tpl10006Fragment();
			} else {
				// Any template id other than 10002 and 10006, including the default 0 when the
				// extra is missing, returns here with no fragment added and no title set.
				return;
			}
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

		// 设置模板参数
		fragment.setOnArticleParseListener(new TplFragment.OnArticleParseListener() {

			@Override
			public void parseSucc(ArticleIndex article) {
				SceneryDetailActivity.this.article = article;
				// Refreshes the first menu label now that hasAdded can look the article id up in
				// the database.
				updateDatas();
			}

			@Override
			public void parseFail() {
			}
		});
		fragment.setHttpWorker(bwkyApplication.getHttpWorker());
		fragment.setImageWorker(bwkyApplication.getImageWorker(getFragmentManager(), null));
		fragment.setHost(Configs.HOST);
		fragment.setDataUrl(detailUrl);
		fragment.setOnclickListener(new OnJumpClickListener(this));
		fragment.setNavigationTitleHelper(this);
		fragment.setLoadingImageRes(R.drawable.loading);

		setNavigationTitle(title);

	}

	/**
	 * Entry order is fixed: index 0 is the favourite toggle, 1 shares to a chat, 2 shares to the
	 * timeline and 3 opens the favourites list, and the click switch and updateDatas depend on
	 * these positions. This runs from onCreate while article is still null, so the first label
	 * starts as the add label.
	 */
	private void initDatas() {
		listDatas = new ArrayList<MoreItem>();
		listDatas.add(new MoreItem(hasAdded() ? "取消收藏" : "收藏"));
		listDatas.add(new MoreItem("分享到微信"));
		listDatas.add(new MoreItem("分享到朋友圈"));
		listDatas.add(new MoreItem("收藏夹"));
	}

	private void updateDatas() {
		listDatas.get(0).name = hasAdded() ? "取消收藏" : "收藏";
		adapter.notifyDataSetChanged();
	}

	private boolean hasAdded() {
		if (article == null) {
			return false;
		} else {
			return mDbManager.hasFavourite(article.id);
		}

	}

	/**
	 * 加入到收藏夹
	 */
	private void addToFavourite() {
		if (article == null) {
			Toast.makeText(SceneryDetailActivity.this, "未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			// The success toast shows only when addFavourite returns true; a false result is
			// silent.
			if (mDbManager.addFavourite(article)) {
				Toast.makeText(SceneryDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 从收藏夹中移除
	 */
	private void removeFromFavourite() {
		if (article == null) {
			Toast.makeText(SceneryDetailActivity.this, "未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (mDbManager.deleteFavourite(article.id)) {
				Toast.makeText(SceneryDetailActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 分享文章到微信
	 * @param isTimeLine
	 *            是否分享到朋友圈
	 */
	private void shareArticle(boolean isTimeLine) {
		if (article == null) {
			Toast.makeText(SceneryDetailActivity.this, "未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			// Registers with the configured app id on every share before sending.
			IWXAPI api = WXAPIFactory.createWXAPI(this, Configs.WX_APP_ID);
			api.registerApp(Configs.WX_APP_ID);

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = article.htmlUrl(Configs.HOST);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = article.title;
			msg.description = article.digest;
			// The thumbnail is a fixed drawable, not an image from the article, and it is recycled
			// once it has been encoded.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb);
			msg.thumbData = bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// isTimeLine picks the timeline scene; otherwise the message goes to a chat session.
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}

	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compresses before recycling, since a recycled bitmap can no longer be read. The quality
		// argument has no effect because PNG is lossless.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private String buildTransaction(final String type) {
		// The transaction tag is the type followed by the current time in milliseconds; a null
		// type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case 0:
					// With no article, hasAdded is false, so this reaches addToFavourite, which
					// only shows the not-loaded toast. updateDatas then asks the database again so
					// that the label matches the new state.
					if (!hasAdded()) {
						addToFavourite();
					} else {
						removeFromFavourite();
					}
					updateDatas();
					break;
				case 1:
					shareArticle(false);
					break;
				case 2:
					shareArticle(true);
					break;
				case 3:
					Intent intent = new Intent(SceneryDetailActivity.this, FavouriteActivity.class);
					startActivity(intent);
					break;

				default:
					break;
			}

			// Every click closes the menu, including positions outside 0 to 3.
			popupWindow.dismiss();
		}

	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent, MoreItem m) {
		View view = getLayoutInflater().inflate(R.layout.activity_detail_more_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(m.name);
		return view;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the intent values are saved; onCreate reads them back and reuses the fragment found
		// by TAG.
		outState.putString("title", title);
		outState.putString("detailUrl", detailUrl);
		outState.putInt("templateId", templateId);
	}

	public class MoreItem {
		/**
		 * Package-visible and mutable so that updateDatas can relabel the first entry in place.
		 */
		String name;

		private MoreItem(String name) {
			this.name = name;
		}
	}
}
