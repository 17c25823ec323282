/*
 * Shows six swipeable news pages, each a pull-to-refresh list for one news column, under a
 * scrollable row of tab titles kept in step with the pager. A page's loadData call fetches rows on
 * a worker thread and posts them to mUIHandler. On a first load the rows come from a copy cached
 * in shared preferences, or from the network. The handler merges the rows into that page's list
 * and switches the load-more footer. Per-column counters in getTimes, getPageCount and getSums,
 * indexed through lanMuToIndex, track load state, page number and row numbering. The top column's
 * header row hosts an image slideshow built from listMapHotTopic.
 */
package com.zaltevel.nalichi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaltevel.nalichi.Adapter.HotNewAdapter;
import com.zaltevel.nalichi.model.News;
import com.zaltevel.nalichi.setting.AboutUsActivity;
import com.zaltevel.nalichi.utils.AnimCommon;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapFitWidthTask;
import com.zaltevel.nalichi.utils.DownImageLoadBitmapTask;
import com.zaltevel.nalichi.utils.Log;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.MyViewPager;
import com.zaltevel.nalichi.utils.NetworkManager;
import com.zaltevel.nalichi.utils.SharePreferenceUtil;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.XmlParse;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_ListViewName;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;
import com.zaltevel.nalichi.utils.pullrefresh.PullDownView;
import com.zaltevel.nalichi.utils.slide.HotTopicResource;
import com.zaltevel.nalichi.utils.slide.MyLayout;
import com.zaltevel.nalichi.utils.slide.SlideImageLayout;
import com.zaltevel.nalichi.utils.slide.TitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pull listener of all six PullDownViews and the item-click listener of all six lists,
 * so onRefresh, onMore and onItemClick act on whichever page oldPosition names at the time they
 * run.
 */
public class TabNewsActivity extends Activity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	/**
	 * Column ids sent to the server as CST.NID. indexToLanMu and lanMuToIndex map them to page and
	 * array slots 0 to 5 in the order TOU_TIAO, MIN_SHENG, FANG_CHAN, LV_YOU, SHI_PIN, GUAN_ZHU,
	 * which is also the order in which initViewPager adds the pages.
	 */
	public static final int LV_YOU = 4;
	public static final int GUAN_ZHU = 7;
	public static final int FANG_CHAN = 8;
	public static final int SHI_PIN = 9;
	public static final int TOU_TIAO = 1;
	public static final int MIN_SHENG = 2;

	/**
	 * Message codes for mUIHandler. The refresh and more codes only refresh adapterHot; the rows
	 * themselves arrive under the per-column load codes below.
	 */
	private static final int WHAT_DID_REFRESH = 111;	// 顶部刷新
	private static final int WHAT_DID_MORE = 112;	// 底部更多

	/**
	 * One load code per column. loadData picks it by column id, and mUIHandler uses it to pick the
	 * target list, adapters and PullDownView.
	 */
	private static final int WHAT_DID_LOAD_DATA_FOCUS = 160;	// 焦点
	private static final int WHAT_DID_LOAD_DATA_TRAVEL = 140;	// 旅游
	private static final int WHAT_DID_LOAD_DATA_HOT = 110;	// 头条
	private static final int WHAT_DID_LOAD_DATA_HOUSE = 130;	// 房产	
	private static final int WHAT_DID_LOAD_DATA_VIDEO = 150;	// 视频
	private static final int WHAT_DID_LOAD_DATA_PEOPLE = 120;	// 民生

	/**
	 * Filled lazily by getFullScreenWidth; 0 means the display has not been measured yet.
	 */
	private int fullScreenWidth = 0;

	/**
	 * setListMapDataLocal stores list indices 0 through saveNum, so a cache holds at most 31 rows.
	 * The handler's full-page test uses its own literal 30.
	 */
	public static final int saveNum = 30;
	/**
	 * Slideshow entries of the top column, shared statically. getListMapData refills it from a
	 * first network page, getListMapDataLocal replaces it with the cached copy, and
	 * initHotViewPager reads it through HotTopicResource.
	 */
	public static List<Map<String, String>> listMapHotTopic = new ArrayList<Map<String, String>>();
	/**
	 * Holds listMapHotTopic under the column id as a string key, e.g. "1" for TOU_TIAO.
	 */
	public static Map<String, Object> mapTopPic = new HashMap<String, Object>();

	// 是否无图模式
	// 2G/3G/wfifi
	public static boolean is23G = false;
	/**
	 * Both flags are recomputed in every onResume. is23G is true for any APN type other than 1.
	 * is3GWifi decides in loadData whether a first load still goes to the network when a cached
	 * list exists.
	 */
	public static boolean is3GWifi = false;

	private View viewAboutUs;

	/**
	 * Full-width layout, half as high as the screen is wide, for the big header images. It is set
	 * in onCreate before any list row is bound.
	 */
	private RelativeLayout.LayoutParams param;
	private int screenX;
	private int screenY;

	private PullDownView pdViewHot;
	private PullDownView pdViewPeople;
	private PullDownView pdViewHouse;
	private PullDownView pdViewTravel;
	private PullDownView pdViewVideo;
	private PullDownView pdViewFocus;
	
	private ImageView right;
	TextView tv_front;

	private ListView lvHot;
	private ListView lvPeople;
	private ListView lvHouse;
	private ListView lvTravel;
	private ListView lvVideo;
	private ListView lvFocus;
	
	/**
	 * Backing lists of the six pages, shared by that page's SimpleAdapter, HotAdapter and
	 * HotNewAdapter instances. mUIHandler is the only code here that clears or fills them.
	 */
	private List<Map<String, String>> listMapHot = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapPeople = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapHouse = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapTravel = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapVideo = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapFocus = new ArrayList<Map<String, String>>();
	
	private SimpleAdapter adapterHot;
	private SimpleAdapter adapterPeople;
	private SimpleAdapter adapterHouse;
	private SimpleAdapter adapterTravel;
	private SimpleAdapter adapterVideo;
	private SimpleAdapter adapterFocus;

	/**
	 * hotAdpt backs lvHot and builds the slideshow for its header row. The other five lists are
	 * shown through the HotNewAdapter fields below.
	 */
	private HotAdapter hotAdpt;
	private HotAdapter peopleAdpt;
	private HotAdapter houseAdpt;
	private HotAdapter travelAdpt;
	private HotAdapter videoAdpt;
	private HotAdapter focusAdpt;
	
	private HotNewAdapter hotAdapter;
	private HotNewAdapter peopleAdapter;
	private HotNewAdapter houseAdapter;
	private HotNewAdapter travelAdapter;
	private HotNewAdapter videoAdapter;
	private HotNewAdapter focusAdapter;

	private MyViewPager viewPager;// 页卡内容
	private HorizontalScrollView horizontalScrollView;
	private List<View> listView;// Tab页面列表

	/**
	 * Per-column state, indexed by lanMuToIndex. getTimes is -1 before any load, reset to 0 by a
	 * network refresh, raised by each successful fetch, and set to 1 after a successful refresh.
	 * getPageCount is the page number sent as CST.PID. getSums counts the rows numbered so far.
	 */
	private Integer getTimes[] = { -1, -1, -1, -1, -1, -1, -1 };
	private Integer getPageCount[] = { 0, 0, 0, 0, 0, 0, 0 };
	private Integer getSums[] = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * oldPosition is the current page index and ooldPosition the one before it. topicSelectedItem
	 * uses their difference as the direction of the tab scroll.
	 */
	public int oldPosition = 0;// 当前页卡位置, 滑动判断也用到
	public int ooldPosition;

	int avg_width = 0;
	int startX = 0;

	// 页卡滑动状态
	private Boolean scrollLock = false;
	/**
	 * Last onPageScrolled values of the main pager, compared with the next call to spot a second
	 * zero-offset report at an end page.
	 */
	private int lastPosition = 1;
	private Float lastPositionOffset = 1.0F;
	private int lastPositionOffsetPixels = 1;

	// 头条滑动图片的滑动状态
	private Boolean hotscrollLock = false;
	/**
	 * The same bookkeeping for the slideshow pager, where a repeated report at an end page wraps
	 * to the other end.
	 */
	private int hotLastPosition = 1;
	private int hotLastPositionOffsetPixels = 1;
	private Float hotLastPositionOffset = 1.0F;

	/**
	 * Tab width in pixels; initTitles sizes the grid to COLUMNWIDTH times the number of titles.
	 */
	private int COLUMNWIDTH = 105;

	private GridView category = null;
	private List<String> array;
	private TitleAdapter titleAdapter;
	private HotTopicResource hotTopic = null;

	// 滑动图片
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;
	private TextView mSlideTitle = null;

	/**
	 * Read from the settings in onResume. Together with is23G it makes the row binders show
	 * placeholder images instead of downloading.
	 */
	private Boolean tfNoDownloadImage = false;	// 默认有图

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mhead_right1_img:
				// FLAG_ACTIVITY_CLEAR_TOP brings back an AboutUsActivity already on the back
				// stack, closing what lies above it, instead of adding a second instance.
				Intent mIntent = new Intent(TabNewsActivity.this, AboutUsActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the tabs before the pager, because topicSelectedItem and the tab clicks use category,
	 * horizontalScrollView and viewPager. initViewPager then starts a first load for every column.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StyleSelector.setStyle(this, R.layout.activity_tab_news);
		Log.e("TabnewlActivity1", "onCreate" + oldPosition);
		// Restores the page index saved by onSaveInstanceState. initTitles then copies it into
		// titleAdapter.tempPosition.
		if (savedInstanceState != null) {
			oldPosition = savedInstanceState.getInt("PAGE_INDEX");
			Log.e("TabnewlActivity", "onCreate" + oldPosition);
		}

		// Publishes this instance in a static field of Methods for code outside this class.
		Methods.tabNewsActivity = this;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenX = dm.widthPixels;
		// Big header images are half as high as the screen is wide, e.g. 720 px wide gives 360 px
		// high.
		screenY = screenX / 2;
		param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, screenY);

		Methods.solveThreadProblem();
		Methods.refreshAPNType(this);
		initTitles();
		// Highlights tab 1 right away. Any exception thrown while doing so is swallowed by
		// topicSelectedItem's empty catch.
		topicSelectedItem(1);
		initViewPager();

		// A pending notification address opens in the web view once. Clearing it afterwards keeps
		// a later onCreate from opening it again.
		if (Methods.notificationUrl != null
				&& Methods.notificationUrl.startsWith("http")) {
			toWebViewNews("掌上海南新闻", Methods.notificationUrl);
			Methods.notificationUrl = null;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so a changed no-picture setting or network type
		// applies to rows bound after that.
		super.onResume();
		SharedPreferences sP = new SharePreferenceUtil(this)
				.getPreferences(CST_SharePreferName.NAME_SETTING);
		tfNoDownloadImage = sP.getBoolean(CST_SharePreferName.NOPIC, false);
		
		int netType = NetworkManager.getAPNType(this);
		// Any APN type other than 1 is treated as is23G.
		if (netType == 1) {
			is23G = false;
		}else {
			is23G = true;
		}
		
		if (NetworkManager.is3G(this) || NetworkManager.isWifi(this)) {
			is3GWifi = true;
		} else {
			is3GWifi = false;
		}
		
		// Pictures are hidden only when the no-picture setting is on and is23G holds.
		// toWebViewNews passes this choice on to the article page.
		if(tfNoDownloadImage && is23G) {
			//如果用户是无图模式， 并且又用的2G/3G网络
			Methods.isShowNewsPic = false;
		} else {
			Methods.isShowNewsPic = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved index is read back in onCreate after a recreation.
		outState.putInt("PAGE_INDEX", oldPosition);
	}

	/**
	 * Refreshes the top column from a new thread that has its own Looper prepared. loadData itself
	 * starts another worker and posts through mUIHandler, so the 500 ms sleep only delays the end
	 * of this outer thread.
	 */
	public void Start() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					loadData(TabNewsActivity.TOU_TIAO, true);		
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
		}.start();
	}
	
	/**
	 * 初始化滑动条
	 */
	private void initTitles() {
		// Six tab titles in page order. Their count also sets the grid width below.
		array = new ArrayList<String>();
		array.add("滚动");
		array.add("岛事");
		array.add("社会");
		array.add("财经");
		array.add("焦点");
		array.add("文体");
		titleAdapter = new TitleAdapter(getApplicationContext(), array);
		// Tells the title adapter which tab starts selected, e.g. the page restored in onCreate.
		titleAdapter.tempPosition = TabNewsActivity.this.oldPosition;

		category = new GridView(getApplicationContext());
		category.setColumnWidth(COLUMNWIDTH);
		category.setNumColumns(GridView.AUTO_FIT);
		// A transparent selector removes the grid's own press highlight. The colors set in the
		// click listener are then the only marker of the chosen tab.
		category.setGravity(Gravity.CENTER);
		category.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 6 titles times 105 px gives a 630 px grid. GridView.AUTO_FIT therefore lays every tab
		// out in a single row, which the HorizontalScrollView can scroll.
		int width = COLUMNWIDTH * array.size();

		LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		category.setLayoutParams(layoutParams);
		category.setAdapter(titleAdapter);

		LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
		categoryLayout.addView(category);

		// On a tab click, recolors every visible tab: blue for the clicked one and dark gray
		// otherwise. It then moves the pager to the clicked page with a smooth scroll.
		category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("选中了" + position);
				for (int i = 0; i < parent.getCount(); i++) {
					TextView categoryTitle = (TextView) parent.getChildAt(i).findViewById(R.id.category_title);
					View viewLine = parent.getChildAt(i).findViewById(R.id.category_viewLine);
					if (i == position) {
						categoryTitle.setTextColor(getResources().getColor(R.color.blue));
						viewLine.setBackgroundColor(getResources().getColor(R.color.blue));
					} else {
						categoryTitle.setTextColor(getResources().getColor(R.color.darkgray));
						viewLine.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
					TabNewsActivity.this.ooldPosition = TabNewsActivity.this.oldPosition;
					TabNewsActivity.this.oldPosition = position;
					TabNewsActivity.this.viewPager.setCurrentItem(TabNewsActivity.this.oldPosition, true);
				}
			}
		});
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.category_scrollview);

		right = (ImageView) findViewById(R.id.right);
	}

	/**
	 * 主题tag选中
	 * 
	 * @param itemIndex
	 */
	void topicSelectedItem(int itemIndex) {
		// Gives the chosen tab a blue title and a dark blue underline, and clears the others. It
		// then flings the scroll view toward the new tab. Any exception, such as from a child view
		// not found, is ignored.
		try {
			for (int i = 0; i < category.getCount(); i++) {
				View vParent = category.getChildAt(i);
				TextView tvTitle = (TextView) vParent.findViewById(R.id.category_title);
				View viewLine = vParent.findViewById(R.id.category_viewLine);
				if (i != itemIndex) {
					tvTitle.setTextColor(getResources().getColor(R.color.darkgray));
					viewLine.setBackgroundColor(getResources().getColor(R.color.transparent));
				} else {
					tvTitle.setTextColor(getResources().getColor(R.color.blue));
					viewLine.setBackgroundColor(getResources().getColor(R.color.darkblue));
				}
			}
			// The fling velocity is (oldPosition - ooldPosition) * 200 * |2(itemIndex+1) - 7 + 1|,
			// where 7 is the length of getTimes. Moving from tab 1 to tab 3 gives 2 * 200 * |8 -
			// 6| = 800, a fling to the right; moving back gives -800. Selecting tab 2 gives 0, so
			// no fling.
			int zf = oldPosition - ooldPosition;
			int length = Math.abs(((itemIndex + 1) * 2 - getTimes.length+1));
			horizontalScrollView.fling((zf*200*(length)));
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化下拉ViewPager
	 */
	private void initViewPager() {
		// Page views are added in the same order as indexToLanMu, so page index i shows column
		// indexToLanMu(i), and oldPosition always names a column.
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		listView = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();

		View viewHot = inflater.inflate(R.layout.page_hot, null);
		listView.add(viewHot);

		View viewPeople = inflater.inflate(R.layout.page_people, null);
		listView.add(viewPeople);

		View viewHouse = inflater.inflate(R.layout.page_house, null);
		listView.add(viewHouse);
		
		View viewTravel = inflater.inflate(R.layout.page_travel, null);
		listView.add(viewTravel);

		View viewVideo = inflater.inflate(R.layout.page_video, null);
		listView.add(viewVideo);
		
		View viewFocus = inflater.inflate(R.layout.page_focus, null);
		listView.add(viewFocus);

		// The pager adapter and its listener are set before the lists start loading. Each init
		// method below ends with a refresh loadData for its column.
		viewPager.setAdapter(new MyPagerAdapter(listView));
		viewPager.setOnPageChangeListener(new MyPagerChangeListener());

		initListViewHot(viewHot);
		initListViewPeople(viewPeople);
		initListViewHouse(viewHouse);
		initListViewTravel(viewTravel);
		initListViewVideo(viewVideo);
		initListViewFocus(viewFocus);
	}

	/**
	 * Wires the top column. Its list gets this activity as click listener and hotAdpt as adapter;
	 * that adapter turns the header row into the slideshow.
	 */
	void initListViewHot(View view) {
		pdViewHot = (PullDownView) view.findViewById(R.id.pull_down_view_hot);
		pdViewHot.setOnPullDownListener(this);
		lvHot = pdViewHot.getListView();
		lvHot.setOnItemClickListener(this);
		adapterHot = new SimpleAdapter(this, listMapHot, R.layout.pulldown_item0,
				new String[] { CST_ListViewName.ROW_INDEX_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_CONTENT_NEWS, CST_ListViewName.TV_CODE_NEWS, CST_ListViewName.TV_TOPIC, CST_ListViewName.TV_COMMENT },
				new int[] { R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item, R.id.tvTitle_pulldown_item, R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item, R.id.tvTopic_pulldown_item, R.id.tvComment_pulldown_item }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// Reads the row number from the tvRowIndex view three levels up. A value that is
				// not a number leaves it 0.
				TextView tvDataRow = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
				int intRowIndex = 0;
				try {
					intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
				} catch (Exception ex) {
				}
				// In no-picture mode on is23G, the default image is shown. Otherwise the download
				// task runs, and its last flag is true for rows numbered above 30.
				if(tfNoDownloadImage && is23G) {
					v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_image));
				} else {
					new DownImageLoadBitmapTask(TabNewsActivity.this, v, true, null, null, getResources().getDrawable(R.drawable.default_news_image), (intRowIndex > 30)).execute(value);
				}
			}

			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);
				// A topic label equal to CST.TOUTIAO hides itself and shows the comment count. Any
				// other value is replaced by the topic string.
				if (v.getId() == R.id.tvTopic_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						v.setVisibility(View.GONE);
						View tvComment = ((View) v.getParent()).findViewById(R.id.tvComment_pulldown_item);
						tvComment.setVisibility(View.VISIBLE);
					} else {
						v.setText(R.string.topic);
					}
				}
				// The row index value chooses the layout. CST.TOUTIAO shows the header block
				// rlyt_pulldown_item0 and hides the normal row; any other value does the reverse,
				// so a reused row is reset both ways.
				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);

						MyLayout viewNew = (MyLayout) viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		hotAdapter = new HotNewAdapter(this, listMapHot, listMapHotTopic);
		
		hotAdpt = new HotAdapter(this, listMapHot, TabNewsActivity.TOU_TIAO);//两个adapter
				
		// lvHot shows hotAdpt, the HotAdapter that builds the slideshow for the header row.
		lvHot.setAdapter(hotAdpt);
		lvHot.setFastScrollEnabled(false);
		
		pdViewHot.setHideHeader();
		pdViewHot.setShowHeader();
		// First load of the column. The other pages start theirs the same way, as initViewPager
		// calls their init methods in turn.
		loadData(TabNewsActivity.TOU_TIAO, true);
	}

	/**
	 * 初始化头条滑动图片
	 * 
	 * @param viewNew
	 * @param lanmu
	 */
	public void initHotViewPager(MyLayout viewNew, int lanmu) {
		// Rebuilds the slideshow each time HotAdapter binds the header row. This replaces the
		// shared slideshow fields that ImagePageChangeListener and SlideImageAdapter read.
		mImagePageViewList = new ArrayList<View>();
		mViewPager = (ViewPager) viewNew.findViewById(R.id.viewPager_top_item0);
		

		hotTopic = new HotTopicResource(this, TabNewsActivity.listMapHotTopic);
		
		// Creates one slide and one indicator dot per entry of hotTopic.strCodes. The loop indexes
		// strUrls with that same count.
		int length = hotTopic.strCodes.length;
		mImageCircleViews = new ImageView[length];

		mImageCircleView = (ViewGroup) viewNew.findViewById(R.id.layout_circle_images);
		mSlideLayout = new SlideImageLayout(this, hotTopic, this.getFullScreenWidth());

		mSlideLayout.setCircleImageLayout(length);
		mImagePageViewList.clear();

		mImageCircleView.removeAllViews();

		for (int i = 0; i < length; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(hotTopic.strUrls[i]));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			// Each dot is wrapped in a 10 by 10 layout from mSlideLayout before it is added to the
			// dot row.
			mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
		}

		mSlideTitle = (TextView) viewNew.findViewById(R.id.tvTitle_pulldown_item0);
		// The title starts at the first slide and then follows
		// ImagePageChangeListener.onPageSelected.
		mSlideTitle.setText(hotTopic.strTitles[0]);

		mViewPager.setAdapter(new SlideImageAdapter());
		RelativeLayout.LayoutParams imageLinerLayoutParames = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, screenY);
		// The slideshow is full width and half as high as the screen is wide, the same ratio as
		// param in onCreate.
		mViewPager.setLayoutParams(imageLinerLayoutParames);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		viewNew.setChild_viewpager(mViewPager);
	}

	/**
	 * Wires the people column the same way as the other non-top columns: a click listener, a
	 * SimpleAdapter with binding rules, the HotNewAdapter set on the list, and a first refresh.
	 */
	void initListViewPeople(View view) {
		pdViewPeople = (PullDownView) view.findViewById(R.id.pull_down_view_people);
		pdViewPeople.setOnPullDownListener(this);
		lvPeople = pdViewPeople.getListView();
		lvPeople.setOnItemClickListener(this);
		// IMG_NEWS and TV_TITLE_NEWS are each bound twice, to the normal row views and to the
		// header views ending in 0. setViewImage below is therefore called for both images of a
		// row.
		adapterPeople = new SimpleAdapter(this, listMapPeople, R.layout.pulldown_item,
				new String[] { CST_ListViewName.ROW_INDEX_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_CONTENT_NEWS, CST_ListViewName.TV_CODE_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_TOPIC, CST_ListViewName.TV_COMMENT },
				new int[] { R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item, R.id.tvTitle_pulldown_item, R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item, R.id.img_pulldown_item0, R.id.tvTitle_pulldown_item0, R.id.tvTopic_pulldown_item, R.id.tvComment_pulldown_item }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// The header image takes the half-height param and loads fitted to the screen
				// width only on the row numbered 0. Its row index sits two levels up, one level
				// fewer than for the small image.
				if (v.getId() == R.id.img_pulldown_item0) {
					v.setLayoutParams(param);

					System.out.println("加载头条图片++++++++");
					TextView tvDataRow = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex == 0) {// 处理大图
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_big_image));
						} else {
							new DownImageLoadBitmapFitWidthTask(TabNewsActivity.this, v, getFullScreenWidth(), null, null, getResources().getDrawable(R.drawable.default_news_big_image), false).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}

				} else {
					TextView tvDataRow = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					// Small images load only for rows numbered 1 and above; other rows have their
					// image cleared.
					if (intRowIndex >= 1) {
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_image));
						} else {
							new DownImageLoadBitmapTask(TabNewsActivity.this, v, true, null, null, getResources().getDrawable(R.drawable.default_news_image), (intRowIndex > 30)).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}
				}
			}

			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);
				if (v.getId() == R.id.tvTopic_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						v.setVisibility(View.GONE);
						View tvComment = ((View) v.getParent()).findViewById(R.id.tvComment_pulldown_item);
						tvComment.setVisibility(View.VISIBLE);
					} else {
						v.setText(R.string.topic);
					}
				}

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);

					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		// peopleAdapter, built without slideshow entries, is the adapter the people list shows.
		peopleAdapter = new HotNewAdapter(this, listMapPeople, null);
		
		lvPeople.setAdapter(peopleAdapter);
		pdViewPeople.setHideHeader();
		pdViewPeople.setShowHeader();
		loadData(TabNewsActivity.MIN_SHENG, true);
	}

	/**
	 * Same wiring as the people column, for the FANG_CHAN column on page 2.
	 */
	void initListViewHouse(View view) {
		pdViewHouse = (PullDownView) view.findViewById(R.id.pull_down_view_house);
		pdViewHouse.setOnPullDownListener(this);
		lvHouse = pdViewHouse.getListView();
		lvHouse.setOnItemClickListener(this);
		adapterHouse = new SimpleAdapter(this, listMapHouse, R.layout.pulldown_item,
				new String[] { CST_ListViewName.ROW_INDEX_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_CONTENT_NEWS, CST_ListViewName.TV_CODE_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_TOPIC, CST_ListViewName.TV_COMMENT },
				new int[] { R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item, R.id.tvTitle_pulldown_item, R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item, R.id.img_pulldown_item0, R.id.tvTitle_pulldown_item0, R.id.tvTopic_pulldown_item, R.id.tvComment_pulldown_item }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// Same image rule as the people column: the header image loads only on row 0, and
				// small images load on rows 1 and above.
				if (v.getId() == R.id.img_pulldown_item0) {
					System.out.println("加载头条图片++++++++");
					v.setLayoutParams(param);
					TextView tvDataRow = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex == 0) {// 处理大图
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_big_image));
						} else {
							new DownImageLoadBitmapFitWidthTask(TabNewsActivity.this, v, getFullScreenWidth(), null, null, getResources().getDrawable(R.drawable.default_news_big_image), false).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}

				} else {

					TextView tvDataRow = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex >= 1) {
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_image));
						} else {
							new DownImageLoadBitmapTask(TabNewsActivity.this, v, true, null, null, getResources().getDrawable(R.drawable.default_news_image), (intRowIndex > 30)).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}
				}
			}

			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);
				if (v.getId() == R.id.tvTopic_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						v.setVisibility(View.GONE);
						View tvComment = ((View) v.getParent()).findViewById(R.id.tvComment_pulldown_item);
						tvComment.setVisibility(View.VISIBLE);
					} else {
						v.setText(R.string.topic);
					}
				}
				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);

					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		houseAdapter = new HotNewAdapter(this, listMapHouse, null);
		
		// houseAdpt is a second adapter over the same list. mUIHandler notifies it together with
		// adapterHouse and houseAdapter.
		houseAdpt = new HotAdapter(this, listMapHouse, TabNewsActivity.FANG_CHAN);//两个adapter
		lvHouse.setAdapter(houseAdapter);
		pdViewHouse.setHideHeader();
		pdViewHouse.setShowHeader();
		loadData(TabNewsActivity.FANG_CHAN, true);
	}

	/**
	 * Same wiring for the LV_YOU column, shown on page 3.
	 */
	void initListViewTravel(View view) {
		pdViewTravel = (PullDownView) view.findViewById(R.id.pull_down_view_travel);
		pdViewTravel.setOnPullDownListener(this);
		lvTravel = pdViewTravel.getListView();
		lvTravel.setOnItemClickListener(this);
		adapterTravel = new SimpleAdapter(this, listMapTravel, R.layout.pulldown_item,
				new String[] { CST_ListViewName.ROW_INDEX_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_CONTENT_NEWS, CST_ListViewName.TV_CODE_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_TOPIC, CST_ListViewName.TV_COMMENT },
				new int[] { R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item, R.id.tvTitle_pulldown_item, R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item, R.id.img_pulldown_item0, R.id.tvTitle_pulldown_item0, R.id.tvTopic_pulldown_item, R.id.tvComment_pulldown_item }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// Same image rule as the people column, with the big image fitted to
				// getFullScreenWidth.
				if (v.getId() == R.id.img_pulldown_item0) {
					System.out.println("加载头条图片++++++++");
					v.setLayoutParams(param);
					TextView tvDataRow = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex == 0) {// 处理大图
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_big_image));
						} else {
							new DownImageLoadBitmapFitWidthTask(TabNewsActivity.this, v, getFullScreenWidth(), null, null, getResources().getDrawable(R.drawable.default_news_big_image), false).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}

				} else {

					TextView tvDataRow = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex >= 1) {
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_image));
						} else {
							new DownImageLoadBitmapTask(TabNewsActivity.this, v, true, null, null, getResources().getDrawable(R.drawable.default_news_image), (intRowIndex > 30)).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}
				}
			}

			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);
				if (v.getId() == R.id.tvTopic_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						v.setVisibility(View.GONE);
						View tvComment = ((View) v.getParent()).findViewById(R.id.tvComment_pulldown_item);
						tvComment.setVisibility(View.VISIBLE);
					} else {
						v.setText(R.string.topic);
					}
				}
				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);

					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		travelAdapter = new HotNewAdapter(this, listMapTravel, null);
		
		lvTravel.setAdapter(travelAdapter);
		pdViewTravel.setHideHeader();
		pdViewTravel.setShowHeader();
		loadData(TabNewsActivity.LV_YOU, true);
	}

	/**
	 * Same wiring for the SHI_PIN column, shown on page 4.
	 */
	void initListViewVideo(View view) {
		pdViewVideo = (PullDownView) view.findViewById(R.id.pull_down_view_video);
		pdViewVideo.setOnPullDownListener(this);
		lvVideo = pdViewVideo.getListView();
		lvVideo.setOnItemClickListener(this);
		adapterVideo = new SimpleAdapter(this, listMapVideo, R.layout.pulldown_item,
				new String[] { CST_ListViewName.ROW_INDEX_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_CONTENT_NEWS, CST_ListViewName.TV_CODE_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_TOPIC, CST_ListViewName.TV_COMMENT },
				new int[] { R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item, R.id.tvTitle_pulldown_item, R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item, R.id.img_pulldown_item0, R.id.tvTitle_pulldown_item0, R.id.tvTopic_pulldown_item, R.id.tvComment_pulldown_item }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// Same image rule as the people column, with the big image fitted to
				// getFullScreenWidth.
				if (v.getId() == R.id.img_pulldown_item0) {
					System.out.println("加载头条图片++++++++");
					v.setLayoutParams(param);
					TextView tvDataRow = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex == 0) {// 处理大图
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_big_image));
						} else {
							new DownImageLoadBitmapFitWidthTask(TabNewsActivity.this, v, getFullScreenWidth(), null, null, getResources().getDrawable(R.drawable.default_news_big_image), false).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}

				} else {

					TextView tvDataRow = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex >= 1) {
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_image));
						} else {
							new DownImageLoadBitmapTask(TabNewsActivity.this, v, true, null, null, getResources().getDrawable(R.drawable.default_news_image), (intRowIndex > 30)).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}
				}
			}

			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);
				if (v.getId() == R.id.tvTopic_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						v.setVisibility(View.GONE);
						View tvComment = ((View) v.getParent()).findViewById(R.id.tvComment_pulldown_item);
						tvComment.setVisibility(View.VISIBLE);
					} else {
						v.setText(R.string.topic);
					}
				}
				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);

					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		videoAdapter = new HotNewAdapter(this, listMapVideo, null);
		
		lvVideo.setAdapter(videoAdapter);
		pdViewVideo.setHideHeader();
		pdViewVideo.setShowHeader();
		loadData(TabNewsActivity.SHI_PIN, true);
	}

	/**
	 * Same wiring for the GUAN_ZHU column, shown on page 5.
	 */
	void initListViewFocus(View view) {
		pdViewFocus = (PullDownView) view.findViewById(R.id.pull_down_view_focus);
		pdViewFocus.setOnPullDownListener(this);
		lvFocus = pdViewFocus.getListView();
		lvFocus.setOnItemClickListener(this);
		adapterFocus = new SimpleAdapter(this, listMapFocus, R.layout.pulldown_item,
				new String[] { CST_ListViewName.ROW_INDEX_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_CONTENT_NEWS, CST_ListViewName.TV_CODE_NEWS, CST_ListViewName.IMG_NEWS, CST_ListViewName.TV_TITLE_NEWS, CST_ListViewName.TV_TOPIC, CST_ListViewName.TV_COMMENT },
				new int[] { R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item, R.id.tvTitle_pulldown_item, R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item, R.id.img_pulldown_item0, R.id.tvTitle_pulldown_item0, R.id.tvTopic_pulldown_item, R.id.tvComment_pulldown_item }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// Same image rule as the people column, with the big image fitted to
				// getFullScreenWidth.
				if (v.getId() == R.id.img_pulldown_item0) {
					System.out.println("加载头条图片++++++++");
					v.setLayoutParams(param);
					TextView tvDataRow = (TextView) ((View) v.getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					if (intRowIndex == 0) {// 处理大图
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_big_image));
						} else {
							new DownImageLoadBitmapFitWidthTask(TabNewsActivity.this, v, getFullScreenWidth(), null, null, getResources().getDrawable(R.drawable.default_news_big_image), false).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}

				} else {

					TextView tvDataRow = (TextView) ((View) v.getParent().getParent().getParent()).findViewById(R.id.tvRowIndex_pulldown_item);
					int intRowIndex = Integer.parseInt(tvDataRow.getText().toString());
					
					if (intRowIndex >= 1) {
						if(tfNoDownloadImage && is23G) {
							v.setImageDrawable(getResources().getDrawable(R.drawable.default_news_image));
						} else {
							new DownImageLoadBitmapTask(TabNewsActivity.this, v, true, null, null, getResources().getDrawable(R.drawable.default_news_image), (intRowIndex > 30)).execute(value);
						}
					} else {
						v.setImageDrawable(null);
					}
				}
			}

			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);
				if (v.getId() == R.id.tvTopic_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						v.setVisibility(View.GONE);
						View tvComment = ((View) v.getParent()).findViewById(R.id.tvComment_pulldown_item);
						tvComment.setVisibility(View.VISIBLE);
					} else {
						v.setText(R.string.topic);
					}
				}
				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);

					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);

						View viewNew = viewParent.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		focusAdapter = new HotNewAdapter(this, listMapFocus, null);
				
		lvFocus.setAdapter(focusAdapter);
		pdViewFocus.setHideHeader();
		pdViewFocus.setShowHeader();
		loadData(TabNewsActivity.GUAN_ZHU, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the clicked row in the web view. A hidden topic label marks an ordinary article
		// and uses the news content path; a visible label uses the topic content path. Both paths
		// end in the row's hidden code text.
		TextView tvCode = (TextView) view.findViewById(R.id.tvCode_pulldown_item);
		TextView tvTopic = (TextView) view.findViewById(R.id.tvTopic_pulldown_item);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle_pulldown_item);
		// 正常
		if (tvTopic.getVisibility() == View.GONE) {
			toWebViewNews(tvTitle.getText().toString(), "http://app.news-portal.example/news/content/id/" + tvCode.getText().toString());
		} else {
			// 专题
			toWebViewNews(tvTitle.getText().toString(), "http://app.news-portal.example/topic/content/id/" + tvCode.getText().toString());
		}
	}

	/**
	 * 打开新闻网页, 地址后附加夜间模式、字号和图片设置
	 * 
	 * @param strTitle
	 * @param strUrl
	 */
	public void toWebViewNews(String strTitle, String strUrl) {
		// Appends the reader settings to the address: /d/ is 1 for night style and 0 otherwise;
		// /f/ is the stored font size, 0 if unset; /pic/ is 0 when pictures are shown and 1 when
		// not. For example, night style on, font 2 and pictures shown give .../d/1/f/2/pic/0.
		Intent mIntent = new Intent(TabNewsActivity.this, WebActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SharedPreferences sp = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_SETTING);
		mIntent.putExtra(CST.STR_URL, strUrl + "/d/" + (sp.getBoolean(CST_SharePreferName.NIGHT_STYLE, false) ? "1" : "0") + "/f/" + sp.getString(CST_SharePreferName.FRONT_SIZE, "0")+ "/pic/" + (Methods.isShowNewsPic ? "0" : "1"));
		mIntent.putExtra(CST.STR_TITLE, strTitle);
		startActivity(mIntent);
		AnimCommon.set(R.anim.in_from_right, R.anim.out_to_left);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refreshes the page in view from a background thread. loadData starts its own worker, and
		// this thread waits 918 ms. It then ends the pull state of the current page's PullDownView
		// and posts WHAT_DID_REFRESH.
		System.out.println("onRefresh ==============================");
		new Thread(new Runnable() {
					@Override
					public void run() {
						try {
								// Maps the current page index to its column id, e.g. page 2 to
								// FANG_CHAN (8).
								int lanmu = indexToLanMu(oldPosition);
								System.out.println("刷新lanmu:" + lanmu);
								loadData(lanmu, true);
								Thread.sleep(918);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Ends the pull-to-refresh state of the page that oldPosition names once
						// the wait is over. An index outside 0 to 5 ends none.
						if (oldPosition == 0) {
							pdViewHot.RefreshComplete();
						} else if (oldPosition == 1) {
							pdViewPeople.RefreshComplete();
						} else if (oldPosition == 2) {
							pdViewHouse.RefreshComplete();
						} else if (oldPosition == 3) {
							pdViewTravel.RefreshComplete();
						} else if (oldPosition == 4) {
							pdViewVideo.RefreshComplete();
						} else if (oldPosition == 5) {
							pdViewFocus.RefreshComplete();
						}
						Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = "After refresh " + System.currentTimeMillis();
						msg.sendToTarget();
					}
				}).start();
	}

	// 加载更多
	@Override
	public void onMore() {
		// With netWorkType 0 only a failure toast shows. Otherwise a thread loads the next page of
		// the current column without resetting the page number.
		if(Methods.netWorkType == 0) {
			Methods.ToastFailNet(this);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadData(indexToLanMu(oldPosition), false);
					// loadData returns once its own worker has started, so the footer is closed
					// before the new rows reach mUIHandler.
					notifyCloseMore();// 结束加载更多
					Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					msg.obj = "After more " + System.currentTimeMillis();
					msg.sendToTarget();
				}
			}).start();
		}
	}

	// 底部更多条------
	void notifyCloseMore() {
		// Tells the current page's PullDownView that load-more has finished. An index outside 0 to
		// 5 does nothing.
		if (oldPosition == 0) {
			pdViewHot.notifyDidMore();
		} else if (oldPosition == 1) {
			pdViewPeople.notifyDidMore();
		} else if (oldPosition == 2) {
			pdViewHouse.notifyDidMore();
		} else if (oldPosition == 3) {
			pdViewTravel.notifyDidMore();
		} else if (oldPosition == 4) {
			pdViewVideo.notifyDidMore();
		} else if (oldPosition == 5) {
			pdViewFocus.notifyDidMore();
		}
	}

	/**
	 * 从网络或本地缓存中取得data
	 * 
	 * @param lanmu
	 *            想要取的数据 对应View
	 * @param Refresh
	 *            true = 刷新(页码重置) / false = 加载更多
	 */
	private void loadData(final int lanmu, final boolean Refresh) {
		// The page counter rises on the calling thread before the worker starts. A refresh resets
		// it to 0 inside getListMapData, so the following load-more calls ask for pages 1, 2 and
		// so on.
		getPageCount[lanMuToIndex(lanmu)]++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
				System.out.println("networktype:" + Methods.netWorkType);
				// On a first load (getTimes -1), the cached list is used if one exists, and is
				// still replaced by a network fetch when is3GWifi holds. Without a cache, the
				// network is always tried.
				if (getTimes[lanMuToIndex(lanmu)] == -1) {// 第一次
					// 可能有保存记录
					tmpList = getListMapDataLocal(lanmu);
					if (tmpList == null) {
						tmpList = getListMapData(lanmu, Refresh);
					} else {
						if (is3GWifi) {// 3G或Wifi时取网络数据
							tmpList = getListMapData(lanmu, Refresh);
						}
					}
				} else {// 第二次
					// Later loads fetch when Methods.netWorkType is positive, or when the device
					// turns out to be online, which also refreshes the APN type. Offline, a column
					// that has loaded at least once shows the failure toast and keeps its rows; a
					// column at 0 falls back to the cache.
					if (Methods.netWorkType > 0) {
						tmpList = getListMapData(lanmu, Refresh);// 刷新这里调用
					} else {
						if (NetworkManager.isOnLine(TabNewsActivity.this)) {
							tmpList = getListMapData(lanmu, Refresh);
							Methods.refreshAPNType(TabNewsActivity.this);
						} else {
							if (getTimes[lanMuToIndex(lanmu)] >= 1) {
								Methods.ToastFailNet(TabNewsActivity.this);
							} else {
								tmpList = getListMapDataLocal(lanmu);
								Log.e("tmpList:               121============ ", (tmpList == null ? 0 : tmpList.size()) + "");
							}
						}
					}
				}
				Message msg = null;
				switch (lanmu) {
				case TOU_TIAO:
					// A refresh with network has the handler empty the page list (arg1 1) before it
					// appends the new rows, on the UI thread. Without network, or on load-more, rows
					// are appended to what is already shown.
					if ((Methods.netWorkType > 0) && Refresh) {
						// A non-empty network refresh saves up to 31 rows, plus the slideshow
						// entries, and sets getTimes to 1. An empty result sets it to 0, so the
						// next offline load reads the cache instead of showing the toast.
						if (tmpList != null && (tmpList.size() >= 1) && (getTimes[lanMuToIndex(lanmu)] >= 0)) {
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_HOT, tmpList);// 保存1次。
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_HOT_TOPIC, listMapHotTopic);// 保存1次。
							getTimes[lanMuToIndex(lanmu)] = 1;
						} else {
							getTimes[lanMuToIndex(lanmu)] = 0;
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_HOT);
					break;
				case MIN_SHENG:
					// Same save-and-mark rule as the top column, without slideshow entries.
					if ((Methods.netWorkType > 0) && Refresh) {
						System.out.println("获取次数+++=" + getTimes[lanMuToIndex(lanmu)]);
						if (tmpList != null && (tmpList.size() >= 1) && getTimes[lanMuToIndex(lanmu)] >= 0) {
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_PEOPLE, tmpList);
							getTimes[lanMuToIndex(lanmu)] = 1;// 很重要
						} else {
							getTimes[lanMuToIndex(lanmu)] = 0;// 提示用户网络连接失败
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_PEOPLE);
					break;
				case FANG_CHAN:
					if ((Methods.netWorkType > 0) && Refresh) {
						if (tmpList != null && (tmpList.size() >= 1) && (getTimes[lanMuToIndex(lanmu)] >= 0)) {// 0,1
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_HOUSE, tmpList);
							getTimes[lanMuToIndex(lanmu)] = 1;// 很重要
						} else {
							getTimes[lanMuToIndex(lanmu)] = 0;// 提示用户网络连接失败
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_HOUSE);
					break;
				case LV_YOU:
					if ((Methods.netWorkType > 0) && Refresh) {
						if (tmpList != null && (tmpList.size() >= 1) && (getTimes[lanMuToIndex(lanmu)] >= 0)) {// 0,1
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_TRAVEL, tmpList);
							getTimes[lanMuToIndex(lanmu)] = 1;// 很重要
						} else {
							getTimes[lanMuToIndex(lanmu)] = 0;// 提示用户网络连接失败
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_TRAVEL);
					break;
				case SHI_PIN:
					if ((Methods.netWorkType > 0) && Refresh) {
						if (tmpList != null && (tmpList.size() >= 1) && (getTimes[lanMuToIndex(lanmu)] >= 0)) {// 0,1
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_VIDEO, tmpList);
							getTimes[lanMuToIndex(lanmu)] = 1;// 很重要
						} else {
							getTimes[lanMuToIndex(lanmu)] = 0;// 提示用户网络连接失败
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_VIDEO);
					break;
				case GUAN_ZHU:
					if ((Methods.netWorkType > 0) && Refresh) {
						if (tmpList != null && (tmpList.size() >= 1) && (getTimes[lanMuToIndex(lanmu)] >= 0)) {// 0,1
							setListMapDataLocal(CST_SharePreferName.NAME_NEWS, CST_SharePreferName.NEWS_FOCUS, tmpList);
							getTimes[lanMuToIndex(lanmu)] = 1;// 很重要
						} else {
							getTimes[lanMuToIndex(lanmu)] = 0;// 提示用户网络连接失败
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_FOCUS);
					break;
				}
				// Both cached and fetched lists travel in msg.obj. A missing cache arrives as
				// null, and the handler skips it.
				msg.obj = tmpList;
				// The same replace-or-append test is applied to every column, not only the top
				// one.
				msg.arg1 = (Methods.netWorkType > 0) && Refresh ? 1 : 0;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Handler更新UI
	 */
	private Handler mUIHandler = new Handler() {
		// Runs on the UI thread. The first switch only refreshes adapterHot for refresh and more
		// messages; the second merges a column's rows into its list and updates that page's
		// footer.
		public void handleMessage(Message msg) {
			List<Map<String, String>> tmpList = null;
			switch (msg.what) {
			case WHAT_DID_REFRESH:// 刷新
				adapterHot.notifyDataSetChanged();
				break;
			case WHAT_DID_MORE:
				adapterHot.notifyDataSetChanged();
				break;
			default:
				break;
			}

			switch (msg.what) {
			
			case WHAT_DID_LOAD_DATA_FOCUS:// 焦点
				if (msg.obj != null) {
					tmpList = (List<Map<String, String>>) msg.obj;
					// An empty result changes nothing, so a failed fetch leaves the rows already
					// shown in place.
					if (tmpList.size() >= 1) {
						if (msg.arg1 == 1) {
							listMapFocus.clear();
						}
						listMapFocus.addAll(tmpList);
						adapterFocus.notifyDataSetChanged();
						focusAdapter.notifyDataSetChanged();
						// 列表不满1页时关闭底部更多功能
						if (tmpList.size() >= 30) {
							pdViewFocus.enableAutoFetchMore(true, 1);
							pdViewFocus.setHideFooter();
							pdViewFocus.setShowFooter();
						} else {
							if (listMapFocus.size() == 0) {// 1页都没有
								pdViewFocus.enableAutoFetchMore(false, 1);
								pdViewFocus.setHideFooter();
							} else {// 1页以下
								pdViewFocus.enableAutoFetchMore(false, 1);
								pdViewFocus.setHideFooter();
							}
						}
					}
				}
				break;
			case WHAT_DID_LOAD_DATA_TRAVEL:// 旅游
				if (msg.obj != null) {
					tmpList = (List<Map<String, String>>) msg.obj;
					if (tmpList.size() >= 1) {
						if (msg.arg1 == 1) {
							listMapTravel.clear();
						}
						listMapTravel.addAll(tmpList);
						adapterTravel.notifyDataSetChanged();
						travelAdapter.notifyDataSetChanged();
						// 列表不满1页时关闭底部更多功能
						if (tmpList.size() >= 30) {
							pdViewTravel.enableAutoFetchMore(true, 1);
							pdViewTravel.setHideFooter();
							pdViewTravel.setShowFooter();
						} else {
							if (listMapTravel.size() == 0) {// 1页都没有
								pdViewTravel.enableAutoFetchMore(false, 1);
								pdViewTravel.setHideFooter();
							} else {// 1页以下
								pdViewTravel.enableAutoFetchMore(false, 1);
								pdViewTravel.setHideFooter();
							}
						}
					}
				}
				break;
			case WHAT_DID_LOAD_DATA_HOT:// 头条
				if (msg.obj != null) {
					tmpList = (List<Map<String, String>>) msg.obj;
					if (tmpList.size() >= 1) {
						if (msg.arg1 == 1) {
							listMapHot.clear();
						}
						listMapHot.addAll(tmpList);
						// For the top column only hotAdpt is notified, the adapter set on lvHot.
						hotAdpt.notifyDataSetChanged();
						// 列表不满1页时关闭底部更多功能
						if (tmpList.size() >= 30) {
							pdViewHot.enableAutoFetchMore(true, 1);
							pdViewHot.setHideFooter();
							pdViewHot.setShowFooter();
						} else {
							if (listMapHot.size() == 0) {// 1页都没有
								pdViewHot.enableAutoFetchMore(false, 1);
								pdViewHot.setHideFooter();
							} else {// 1页以下
								pdViewHot.enableAutoFetchMore(false, 1);
								pdViewHot.setHideFooter();
							}
						}
					}
				}
				break;
			case WHAT_DID_LOAD_DATA_HOUSE:// 房产
				if (msg.obj != null) {
					tmpList = (List<Map<String, String>>) msg.obj;
					if (tmpList.size() >= 1) {
						if (msg.arg1 == 1) {
							listMapHouse.clear();
						}
						listMapHouse.addAll(tmpList);
						adapterHouse.notifyDataSetChanged();// 都调了
						houseAdapter.notifyDataSetChanged();
						houseAdpt.notifyDataSetChanged();
						// 列表不满1页时关闭底部更多功能
						if (tmpList.size() >= 30) {
							pdViewHouse.enableAutoFetchMore(true, 1);
							pdViewHouse.setHideFooter();
							pdViewHouse.setShowFooter();
						} else {
							if (listMapHouse.size() == 0) {// 1页都没有
								pdViewHouse.enableAutoFetchMore(false, 1);
								pdViewHouse.setHideFooter();
							} else {// 1页以下
								pdViewHouse.enableAutoFetchMore(false, 1);
								pdViewHouse.setHideFooter();
							}
						}
					}
				}
				break;
			case WHAT_DID_LOAD_DATA_VIDEO:// 视频
				if (msg.obj != null) {
					tmpList = (List<Map<String, String>>) msg.obj;
					if (tmpList.size() >= 1) {
						if (msg.arg1 == 1) {
							listMapVideo.clear();
						}
						listMapVideo.addAll(tmpList);
						adapterVideo.notifyDataSetChanged();
						videoAdapter.notifyDataSetChanged();
						// 列表不满1页时关闭底部更多功能
						if (tmpList.size() >= 30) {
							pdViewVideo.enableAutoFetchMore(true, 1);
							pdViewVideo.setHideFooter();
							pdViewVideo.setShowFooter();
						} else {
							if (listMapVideo.size() == 0) {// 1页都没有
								pdViewVideo.enableAutoFetchMore(false, 1);
								pdViewVideo.setHideFooter();
							} else {// 1页以下
								pdViewVideo.enableAutoFetchMore(false, 1);
								pdViewVideo.setHideFooter();
							}
						}
					}
				}
				break;
			case WHAT_DID_LOAD_DATA_PEOPLE:// 民生
				if (msg.obj != null) {
					tmpList = (List<Map<String, String>>) msg.obj;
					if (tmpList.size() >= 1) {
						if (msg.arg1 == 1) {
							listMapPeople.clear();
						}
						listMapPeople.addAll(tmpList);
						
						adapterPeople.notifyDataSetChanged();
						peopleAdapter.notifyDataSetChanged();
						
						// Thirty or more new rows count as a full page and turn on automatic
						// load-more with the footer shown. Fewer rows turn it off and hide the
						// footer, whether or not the list is empty.
						if (tmpList.size() >= 30) {
							pdViewPeople.enableAutoFetchMore(true, 1);
							pdViewPeople.setHideFooter();
							pdViewPeople.setShowFooter();
						} else {
							if (listMapPeople.size() == 0) {// 1页都没有
								pdViewPeople.enableAutoFetchMore(false, 1);
								pdViewPeople.setHideFooter();
							} else {// 1页以下
								pdViewPeople.enableAutoFetchMore(false, 1);
								pdViewPeople.setHideFooter();
							}
						}
					}
				}
				break;
			default:
				break;
			}
			// Clears the temporary list after its rows were copied into the page list; the page
			// list keeps the row maps themselves.
			if (tmpList != null) {
				tmpList.clear();
			}
		}
	};

	/**
	 * 从网络获取栏目新闻列表, 第一页含头条
	 */
	private List<Map<String, String>> getListMapData(int lanmu, Boolean refresh) {
		// Fetches one page of a column over the network and turns it into row maps. A refresh
		// first resets getTimes and the page number. A successful parse raises getTimes by 1 and
		// getSums by the number of rows returned.
		int indexThis = lanMuToIndex(lanmu);
		List<Map<String, String>> tmpGetList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.NID, lanmu + "");
		if (refresh) {// 是刷新
			getTimes[indexThis] = 0;// 因为有getTimes[indexThis]++;
			getPageCount[indexThis] = 0;// pageIndex置零
		}
		// The request carries the column id as CST.NID and the page number as CST.PID, joined onto
		// the news index address by Methods.mapToString.
		map.put(CST.PID, getPageCount[indexThis] + "");

		Methods.mapToString(map);
		String strXML = Methods.getXML("http://app.news-portal.example/news/index" + Methods.mapToString(map), null);
		if (strXML != null) {
			List<News> listNews = XmlParse.getXmlList(strXML, News.class, "item");
			int countTopic = 1;
			try {
				// On page 0, the count element gives how many leading items are slideshow entries;
				// later pages have none. If the count can't be read, countTopic stays 1 and a
				// toast reports the error on the UI thread.
				if (getPageCount[indexThis] == 0) {// 第一页获得头条数
					countTopic = Integer.parseInt(strXML.substring(strXML.indexOf("<count>") + 7, strXML.indexOf("</count>")));
				} else {
					// 取部分数据
					countTopic = 0;
				}
			} catch (Exception e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Validate.Toast(TabNewsActivity.this, "获取新闻接口出错！");
					}
				});
			}
			// At least one item beyond the slideshow entries is needed. Otherwise an empty list is
			// returned and getTimes and getSums are left as they are.
			if (listNews.size() >= countTopic + 1) {
				Map<String, String> map1 = new HashMap<String, String>();
				// Page 0 starts with one header row made from the first item, marked with
				// CST.TOUTIAO as its row index.
				if (getPageCount[indexThis] == 0) {
					// 只放入1条
					News topicNews = listNews.get(0);
					map1.put(CST_ListViewName.IMG_NEWS, topicNews.getPic());
					map1.put(CST_ListViewName.TV_TITLE_NEWS, topicNews.getTitle());
					map1.put(CST_ListViewName.TV_CONTENT_NEWS, topicNews.getBrief());
					map1.put(CST_ListViewName.TV_CODE_NEWS, topicNews.getId());
					map1.put(CST_ListViewName.ROW_INDEX_NEWS, CST.TOUTIAO);
					tmpGetList.add(map1);
				}
				// 首页头条
				if ((lanmu == TabNewsActivity.TOU_TIAO) && (getPageCount[indexThis] == 0)) {
					listMapHotTopic.clear();

					for (int i = 0; i < countTopic; i++) {
						News topicNews = listNews.get(i);
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put(CST_ListViewName.IMG_NEWS, topicNews.getPic());
						map2.put(CST_ListViewName.TV_TITLE_NEWS, topicNews.getTitle());
						map2.put(CST_ListViewName.TV_CONTENT_NEWS, topicNews.getBrief());
						map2.put(CST_ListViewName.TV_CODE_NEWS, topicNews.getId());
						map2.put(CST_ListViewName.ROW_INDEX_NEWS, CST.TOUTIAO);
						map2.put(CST_ListViewName.SIGN_TOP, "1");
						listMapHotTopic.add(map2);
						TabNewsActivity.mapTopPic.put(lanmu + "", listMapHotTopic);// 放到Map
					}
				}

				// Ordinary rows are numbered on from getSums. With getSums 0 and countTopic 3,
				// item 3 becomes row 1. A page 0 of 13 items returns 11 maps (the header plus rows
				// 1 to 10) and raises getSums to 11, so the first item of page 1 becomes row 12.
				for (int i = countTopic; i < listNews.size(); i++) {
					Map<String, String> map2 = new HashMap<String, String>();
					News topicNews = listNews.get(i);
					// 长度大于25即截断加...
					String breif = topicNews.getBrief();
					// A brief longer than 25 characters keeps its first 24 and gains six dots,
					// e.g. 30 characters become 24 plus "......".
					if (breif.length() > 25) {
						breif = breif.substring(0, 24) + "......";
					}
					map2.put(CST_ListViewName.IMG_NEWS, topicNews.getPic());
					map2.put(CST_ListViewName.TV_TITLE_NEWS, topicNews.getTitle());
					map2.put(CST_ListViewName.TV_CONTENT_NEWS, breif);
					map2.put(CST_ListViewName.TV_COMMENT, topicNews.getComments());
					map2.put(CST_ListViewName.TV_TOPIC, topicNews.getIs_topic());
					map2.put(CST_ListViewName.TV_CODE_NEWS, topicNews.getId());
					map2.put(CST_ListViewName.ROW_INDEX_NEWS, (getSums[indexThis] + i - countTopic + 1) + "");

					map2.put(CST_ListViewName.SIGN_TOP, "0");

					tmpGetList.add(map2);
				}
				getSums[indexThis] += tmpGetList.size();
				getTimes[indexThis] += 1;
				return tmpGetList;
			}
		}
		return tmpGetList;
	}

	/**
	 * index->id
	 * 
	 * @param index
	 * @return
	 */
	private int indexToLanMu(int index) {
		// Maps a page index to a column id, e.g. 2 to FANG_CHAN (8). Any other index gives 0,
		// which matches no column.
		int intRtn = 0;
		switch (index) {
		case 0:
			intRtn = TabNewsActivity.TOU_TIAO;
			break;
		case 1:
			intRtn = TabNewsActivity.MIN_SHENG;
			break;
		case 2:
			intRtn = TabNewsActivity.FANG_CHAN;
			break;
		case 3:
			intRtn = TabNewsActivity.LV_YOU;
			break;
		case 4:
			intRtn = TabNewsActivity.SHI_PIN;
			break;
		case 5:
			intRtn = TabNewsActivity.GUAN_ZHU;
			break;
		}
		return intRtn;
	}

	/**
	 * lanmu->index
	 * 
	 * @param Lanmu
	 * @return
	 */
	private int lanMuToIndex(int Lanmu) {
		// Maps a column id to its array and page slot, the inverse of indexToLanMu. An unknown id
		// falls into slot 0, the top column's slot.
		int intRtn = 0;
		switch (Lanmu) {
		case TabNewsActivity.TOU_TIAO:
			intRtn = 0;
			break;
		case TabNewsActivity.MIN_SHENG:
			intRtn = 1;
			break;
		case TabNewsActivity.FANG_CHAN:
			intRtn = 2;
			break;
		case TabNewsActivity.LV_YOU:
			intRtn = 3;
			break;
		case TabNewsActivity.SHI_PIN:
			intRtn = 4;
			break;
		case TabNewsActivity.GUAN_ZHU:
			intRtn = 5;
			break;
		}
		return intRtn;
	}

	/**
	 * 从本地缓存读取栏目新闻列表, 没有缓存时返回null
	 * 
	 * @return
	 */
	private List<Map<String, String>> getListMapDataLocal(int lanmu) {
		// Rebuilds a column's cached rows from the NAME_NEWS preferences with
		// Methods.convertStringToObject. Returns null when nothing is stored for that column.
		List<Map<String, String>> listMapNews = null;
		List<Map<String, String>> listMapNewsTopic = null;
		switch (lanmu) {
		case TOU_TIAO:
			// For the top column, the cached slideshow entries, when present, replace
			// listMapHotTopic before the rows are read.
			String strListMapHotTopic = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_HOT_TOPIC, null);
			if (strListMapHotTopic != null) {
				listMapNewsTopic = (List<Map<String, String>>) Methods.convertStringToObject(strListMapHotTopic);
				listMapHotTopic = listMapNewsTopic;
			}
			String strListMapNews = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_HOT, null);
			listMapNews = (strListMapNews == null) ? null : (List<Map<String, String>>) Methods.convertStringToObject(strListMapNews);
			break;
		case MIN_SHENG:
			strListMapNews = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_PEOPLE, null);
			listMapNews = (strListMapNews == null) ? null : (List<Map<String, String>>) Methods.convertStringToObject(strListMapNews);
			break;
		case FANG_CHAN:
			strListMapNews = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_HOUSE, null);
			listMapNews = (strListMapNews == null) ? null : (List<Map<String, String>>) Methods.convertStringToObject(strListMapNews);
			break;
		case LV_YOU:
			strListMapNews = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_TRAVEL, null);
			listMapNews = (strListMapNews == null) ? null : (List<Map<String, String>>) Methods.convertStringToObject(strListMapNews);
			break;
		case SHI_PIN:
			strListMapNews = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_VIDEO, null);
			listMapNews = (strListMapNews == null) ? null : (List<Map<String, String>>) Methods.convertStringToObject(strListMapNews);
			break;
		case GUAN_ZHU:
			strListMapNews = new SharePreferenceUtil(this).getPreferences(CST_SharePreferName.NAME_NEWS).getString(CST_SharePreferName.NEWS_FOCUS, null);
			listMapNews = (strListMapNews == null) ? null : (List<Map<String, String>>) Methods.convertStringToObject(strListMapNews);
			break;
		}
		return listMapNews;
	}

	/**
	 * 把tmpList的前几条保存到本地里
	 * 
	 * @param SPName
	 * @param param
	 * @param tmpList
	 */
	private void setListMapDataLocal(String SPName, String param, List<Map<String, String>> tmpList) {
		// Copies indices 0 through saveNum, so at most 31 rows, and stores them as one string
		// under the given key.
		List<Map<String, String>> tmList1 = new ArrayList<Map<String, String>>();
		for (int i = 0; i <= TabNewsActivity.saveNum && i < tmpList.size(); i++) {
			tmList1.add(tmpList.get(i));
		}
		new SharePreferenceUtil(this).setPreferences(SPName, param, Methods.convertObjectToString(tmList1));
	}

	@Override
	public void onBackPressed() {
		// Back goes through Methods.backdailog instead of finishing the activity directly.
		Methods.backdailog(this);
	}

	/**
	 * Pager adapter over the six fixed page views. Each view is its own key object, so
	 * isViewFromObject compares by identity and destroyItem removes the same view that
	 * instantiateItem added.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View view, int index, Object arg2) {
			((ViewPager) view).removeView(list.get(index));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View view, int index) {
			((ViewPager) view).addView(list.get(index));
			return list.get(index);
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved or restored; the pages keep their views in listView for the
			// activity's lifetime.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			System.out.println("onPageScrolled index0=" + position + "  index1=" + positionOffsetPixels + " float=" + positionOffset);
			// At page 0 or 5, a second zero-offset report only sets and clears scrollLock and
			// leaves the pager where it is. Other reports are recorded for the next comparison.
			if (!scrollLock && position == 5 && lastPosition == 5 && positionOffsetPixels == 0 && lastPositionOffsetPixels == 0 && positionOffset == 0 && lastPositionOffset == 0) {
				scrollLock = true;
				scrollLock = false;
			} else if (!scrollLock && position == 0 && lastPosition == 0 && positionOffsetPixels == 0 && lastPositionOffsetPixels == 0 && positionOffset == 0 && lastPositionOffset == 0) {
				scrollLock = true;
				scrollLock = false;
			} else {
				if (!scrollLock) {
					lastPosition = position;
					lastPositionOffset = positionOffset;
					lastPositionOffsetPixels = positionOffsetPixels;
				} else {
					lastPosition = 1;
					lastPositionOffset = 1f;
					lastPositionOffsetPixels = 1;
				}
			}
		}

		@Override
		public void onPageSelected(int index) {
			System.out.println("onPageSelected oldPosition=" + oldPosition + "  position=" + index);
			// oldPosition为当前状态
			ooldPosition=oldPosition;
			// topicSelectedItem runs after both indices are set, because it reads their difference
			// for the tab scroll direction.
			oldPosition = index;
			topicSelectedItem(index);
			// Ends any pull-to-refresh still showing on the page just left.
			if(ooldPosition == 0) {
				pdViewHot.RefreshComplete();
			} else if(ooldPosition == 1) {
				pdViewPeople.RefreshComplete();
			} else if(ooldPosition == 2) {
				pdViewHouse.RefreshComplete();
			} else if(ooldPosition == 3) {
				pdViewTravel.RefreshComplete();
			} else if(ooldPosition == 4) {
				pdViewVideo.RefreshComplete();
			} else if(ooldPosition == 5) {
				pdViewFocus.RefreshComplete();
			}
		}
	}

	/**
	 * List adapter for the top column. A row with CST.TOUTIAO as its row index becomes the
	 * slideshow block through initHotViewPager; other rows show text and a small image.
	 */
	public class HotAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Map<String, String>> listNewsData;
		private int lanMu;

		public HotAdapter(Context context, List<Map<String, String>> listNewsData, int lanmu) {
			this.mInflater = LayoutInflater.from(context);
			this.listNewsData = listNewsData;
			lanMu = lanmu;
		}

		public int getCount() {
			return listMapHot != null ? listMapHot.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so no row carries views or
			// state over from another position. The holder is stored as the row's tag.
			HotNewsHolder holder = new HotNewsHolder();
			convertView = mInflater.inflate(R.layout.pulldown_item0, null);
			holder.ItemRowIndex = (TextView) convertView.findViewById(R.id.tvRowIndex_pulldown_item);
			holder.ItemTitle = (TextView) convertView.findViewById(R.id.tvTitle_pulldown_item);
			holder.ItemContent = (TextView) convertView.findViewById(R.id.tvContent_pulldown_item);
			holder.ItemCode = (TextView) convertView.findViewById(R.id.tvCode_pulldown_item);
			holder.ItemTopic = (TextView) convertView.findViewById(R.id.tvTopic_pulldown_item);
			holder.ItemComment = (TextView) convertView.findViewById(R.id.tvComment_pulldown_item);
			holder.ItemNewsImg = (ImageView) convertView.findViewById(R.id.img_pulldown_item);
			holder.viewOld = (LinearLayout) convertView.findViewById(R.id.llyt_pulldown_item);
			holder.viewNew = (MyLayout) convertView.findViewById(R.id.rlyt_pulldown_item0);

			holder.hotNews = (FrameLayout) convertView.findViewById(R.id.lt_hotNews);
			convertView.setTag(holder);
			try {
				if (listNewsData != null) {
					holder.ItemRowIndex.setText(listNewsData.get(position).get(CST_ListViewName.ROW_INDEX_NEWS));
					holder.ItemTitle.setText(listNewsData.get(position).get(CST_ListViewName.TV_TITLE_NEWS));
					holder.ItemContent.setText(listNewsData.get(position).get(CST_ListViewName.TV_CONTENT_NEWS));
					holder.ItemCode.setText(listNewsData.get(position).get(CST_ListViewName.TV_CODE_NEWS));
					holder.ItemComment.setText(listNewsData.get(position).get(CST_ListViewName.TV_COMMENT));
					// Every row starts with the small default image before any download begins.
					holder.ItemNewsImg.setImageDrawable(getResources().getDrawable(R.drawable.ohainan_default_img_small));
					// 头条
					if (CST.TOUTIAO.equals(listNewsData.get(position).get(CST_ListViewName.ROW_INDEX_NEWS))) {
						// The header row hides the topic and comment labels and the normal row
						// block, then shows the slideshow in their place.
						holder.ItemTopic.setVisibility(View.GONE);
						holder.ItemComment.setVisibility(View.GONE);
						holder.viewOld.setVisibility(View.GONE);
						holder.viewNew.setVisibility(View.VISIBLE);
						initHotViewPager(holder.viewNew, lanMu);
					} else {
						// A TV_TOPIC of "0" marks an ordinary article: the topic label is hidden
						// and the comment count shown. onItemClick reads this visibility to choose
						// the news address.
						if ("0".equals(listNewsData.get(position).get(CST_ListViewName.TV_TOPIC))) {
							holder.ItemTopic.setVisibility(View.GONE);
							holder.ItemComment.setVisibility(View.VISIBLE);
						}
						// Images load only when isShowNewsPic is set; otherwise the placeholder
						// set above stays. Here position > 30 tests the list position, not the row
						// number.
						if (Methods.isShowNewsPic) {
							new DownImageLoadBitmapTask(TabNewsActivity.this, holder.ItemNewsImg, true, null, null, getResources().getDrawable(R.drawable.ohainan_default_img_small), (position > 30)).execute(listNewsData.get(position).get(CST_ListViewName.IMG_NEWS));
						}
					}
				}
			} catch (Exception e) {
				// Any binding error is printed, and the row is returned as far as it was filled.
				e.printStackTrace();
			}
			
			return convertView;
		}
	}

	/**
	 * Holds the looked-up views of one row; HotAdapter.getView stores it as the row's tag.
	 */
	public final class HotNewsHolder {
		public ImageView ItemNewsImg;// pulldown_item ImageView
		public TextView ItemTitle;// 新闻标题 TextView
		public TextView ItemContent;// 新闻内容 TextView
		public TextView ItemRowIndex;// 行号 TextView
		public TextView ItemComment;// 评论 TextView
		public TextView ItemCode;// 代码编号 TextView
		public TextView ItemTopic;
		public View viewOld;
		public MyLayout viewNew;
		public FrameLayout hotNews;
	}

	/**
	 * 滑动图片ViewPager页面切换监听
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			// Tells mSlideLayout the page index, shows that slide's title and moves the selected
			// dot. The loop sets the selected dot on every pass and every other dot to dot_none.
			mSlideLayout.setPageIndex(index);

			// vp页面跳动时,和标题一起移动
			mSlideTitle.setText(hotTopic.strTitles[index]);

			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);// 选中
				// 不是当前选中的page，其小圆点置为未选中的状态
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Wraps the slideshow. A second zero-offset report at the last slide jumps to slide 0,
			// and one at slide 0 jumps to the last; with 4 slides, for example, from 3 to 0. While
			// the lock is set, any report raised during setCurrentItem stores 1s, so it cannot
			// match the end test again at once.
			int vpCount = hotTopic.strUrls.length;
			if (!hotscrollLock && position == (vpCount - 1) && hotLastPosition == (vpCount - 1) && positionOffsetPixels == 0 && hotLastPositionOffsetPixels == 0
					&& positionOffset == 0 && hotLastPositionOffset == 0) {
				hotscrollLock = true;
				// 最后一页继续滑动时回到第一页
				mViewPager.setCurrentItem(0,true);
				hotscrollLock = false;
			} else if (!hotscrollLock && position == 0 && hotLastPosition == 0 && positionOffsetPixels == 0 && hotLastPositionOffsetPixels == 0 && positionOffset == 0 && hotLastPositionOffset == 0) {
				hotscrollLock = true;
				// 第一页继续滑动时跳到最后一页
				mViewPager.setCurrentItem(vpCount-1,true);
				hotscrollLock = false;
			} else {
				if (!hotscrollLock) {
					hotLastPosition = position;
					hotLastPositionOffset = positionOffset;
					hotLastPositionOffsetPixels = positionOffsetPixels;
				} else {
					hotLastPosition = 1;
					hotLastPositionOffset = 1f;
					hotLastPositionOffsetPixels = 1;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * ViewPager适配器
	 */
	public class SlideImageAdapter extends PagerAdapter {
		// 这个方法用来显示的是多少个条目
		@Override
		public int getCount() {
			// Counts the current mImagePageViewList, which initHotViewPager replaces on each
			// rebuild, so the adapter always reads the newest slides.
			return mImagePageViewList.size();
		}

		// 来判断显示的是否是同一条目，这里我们将两个参数相比较返回即可
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(mImagePageViewList.get(position));
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mImagePageViewList.get(position));
			// Each slide view is its own key, matching the identity test in isViewFromObject.
			return mImagePageViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	/**
	 * Measures the display width once and caches it in fullScreenWidth. A value of 0 triggers a
	 * new measurement.
	 */
	private int getFullScreenWidth() {
		if (fullScreenWidth == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			fullScreenWidth = metric.widthPixels;
		}
		return fullScreenWidth;
	}
}
