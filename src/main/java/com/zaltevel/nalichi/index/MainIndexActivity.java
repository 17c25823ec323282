/*
 * Builds the home tab. An ad image, a column of headline links and a top-shop grid sit in a header
 * view above a recommended-shop ListView. onCreate wires the views and the handler, then
 * DataThread fetches four XML feeds one after another, parses them into the shared list fields and
 * posts doSuccess or doFail. setView then fills the views on the main thread. Tapping the ad or a
 * headline opens its url in a web view, and the top-left button and back key drive the sliding
 * menu passed in the intent.
 */
package com.zaltevel.nalichi.index;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.AdapterRecommendShop;
import com.zaltevel.nalichi.Adapter.AdapterTopShop;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.model.IndexNewsBean;
import com.zaltevel.nalichi.model.RecommendShopBean;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.TopBar;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_url;
import com.zaltevel.nalichi.view.SlidingMenu;

import java.util.List;

/**
 * 首页（第一个标签）：活动广告、头条、推荐商户。
 */
public class MainIndexActivity extends Activity implements View.OnClickListener {

	private SlidingMenu mMenu;
	private ListView lvIndex;
	private View headView;
	private ImageView imgAd;
	private LinearLayout ltNews;
	private GridView grvTopShop;
	private Handler handler;
	private List<IndexNewsBean> listAd, listNews, listTopShop;
	private List<RecommendShopBean> listShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.activity_main_index);
		// Sliding menu from the launching intent. onClick and onKeyDown call it directly.
		mMenu = (SlidingMenu) getIntent().getSerializableExtra(CST.M_MENU);
		initTitle();
		findView();
		// The handler is created before DataThread starts because the thread posts its result to
		// it.
		dataHandler();
		new DataThread().start();
	}

	private void initTitle() {
		TopBar.setTitle(this, "首页");
		TopBar.setBackground(this);
		ImageView imgMenu = (ImageView) findViewById(R.id.menu_top_left);
		imgMenu.setImageResource(R.drawable.tab_btn_nav_my_nor);
		imgMenu.setOnClickListener(this);
	}

	private void findView() {
		lvIndex = (ListView) findViewById(R.id.lv_index);
		// The header is inflated without a parent and added before any adapter is set, so the ad,
		// headlines and grid scroll as the first list row.
		headView = LayoutInflater.from(this).inflate(R.layout.view_index_head, null);
		imgAd = (ImageView) headView.findViewById(R.id.img_index_ad);
		ltNews = (LinearLayout) headView.findViewById(R.id.lt_index_news);
		grvTopShop = (GridView) headView.findViewById(R.id.grv_index_shop);
		lvIndex.addHeaderView(headView);
		imgAd.setOnClickListener(this);
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess:
					setView();
					break;
				case R.id.doFail:
					Validate.Toast(MainIndexActivity.this, R.string.checkNetwork);
					break;
				default:
					break;
				}
			}
		};
	}

	class DataThread extends Thread {
		@Override
		public void run() {
			String xmlAd = NetworkManager.getXML(CST_url.INDEX_AD_PIC, null);
			String xmlNews = NetworkManager.getXML(CST_url.INDEX_TOP_NEWS, null);
			String xmlTopShop = NetworkManager.getXML(CST_url.INDEX_RECOMMENT, null);
			String xmlShop = NetworkManager.getXML(CST_url.INDEX_RECOMMENT_SHOP, null);
			listAd = XmlParse.getXmlList(xmlAd, IndexNewsBean.class, "item");
			listNews = XmlParse.getXmlList(xmlNews, IndexNewsBean.class, "item");
			listTopShop = XmlParse.getXmlList(xmlTopShop, IndexNewsBean.class, "item");
			listShop = XmlParse.getXmlList(xmlShop, RecommendShopBean.class, "item");
			Message msg = new Message();
			// Fails only when all four parsed lists are null. Any one feed arriving is enough to
			// render, and the missing parts are left empty.
			if (listAd == null && listNews == null && listTopShop == null && listShop == null) {
				msg.what = R.id.doFail;
			} else {
				msg.what = R.id.doSuccess;
			}
			handler.sendMessage(msg);
		}
	}

	private void setView() {
		// Only the first ad item is shown. Its picture loads asynchronously, with
		// bg_default_ad_pic passed as the default drawable.
		if (listAd != null && listAd.size() > 0) {
			imgAd.setVisibility(View.VISIBLE);
			new DownImageLoadBitmapTask(this, imgAd, true, null, null,
					getResources().getDrawable(R.drawable.bg_default_ad_pic), true).execute(listAd.get(0).getPic());
		}
		// Old headlines are removed first so a repeated setView does not duplicate them. Each
		// TextView carries its IndexNewsBean as a tag for onClick.
		ltNews.removeAllViews();
		if (listNews != null) {
			for (int i = 0; i < listNews.size(); i++) {
				TextView tvNews = (TextView) LayoutInflater.from(this).inflate(R.layout.adapter_index_news_item, ltNews, false);
				tvNews.setText(listNews.get(i).getTitle());
				tvNews.setTag(listNews.get(i));
				tvNews.setOnClickListener(this);
				ltNews.addView(tvNews);
			}
		}
		// The adapters get the lists exactly as parsed, so a list may be null when its feed
		// failed.
		grvTopShop.setAdapter(new AdapterTopShop(this, listTopShop));
		lvIndex.setAdapter(new AdapterRecommendShop(this, listShop));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_top_left:
			mMenu.toggle();
			break;
		case R.id.img_index_ad:
			// Uses the same first ad item that setView displays. The image is only made visible
			// when listAd has items.
			IndexNewsBean ad = listAd.get(0);
			NetworkManager.openWebView(this, ad.getUrl(), ad.getTitle(), false);
			break;
		case R.id.tv_index_news:
			IndexNewsBean news = (IndexNewsBean) v.getTag();
			NetworkManager.openWebView(this, news.getUrl(), news.getTitle(), false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. It closes an open menu or otherwise shows the exit dialog.
		// Other keys return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mMenu.isOpen()) {
				mMenu.toggle();
			} else {
				Methods.backdailog(this);
			}
			return true;
		}
		return false;
	}
}
