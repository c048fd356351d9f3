/*
 * Shows content categories as swipeable tabbed pages. On create it finds the pager and loading
 * bar, inflates the tab indicator, then loads categories from a cached HTTP response on a
 * background thread. Back on the UI thread, a non-empty result builds a pager adapter and a tab
 * navigator. The pager adapter creates one CategoryFragment per category on first request. The
 * navigator draws clickable title tabs and follows the pager's scrolling. An empty result shows
 * the loading bar's failure state, and its reload button runs the load again. Both adapters and
 * getCategory index the same categoryList by page position.
 */
package com.aldenex.smartinput.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.CommonUtils;
import app.util.DensityUtil;
import app.util.http.HttpCacheUtils;
import app.ui.base.ToolbarActivity;

import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.fragments.CategoryFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class AllLanguageBulletActivity extends ToolbarActivity {

	private BulletPagerAdapter pagerAdapter;

	private MagicIndicator magicIndicator;

	private ViewPager viewPager;

	private LoadingBar loadingBar;

	/**
	 * Starts empty and is replaced by each load; its size sets the page and tab count, so
	 * positions passed to getCategory must stay below that size.
	 */
	private List<CategoryInfo> categoryList = new ArrayList<>();

	private String getCategory(int position) {

		return categoryList.get(position).category;
	}

	private void loadCategories() {

		// The fetch and parse run off the main thread; every view change is posted back through
		// runOnUiThread, since views may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String requestUrl = HttpCacheUtils.getDefaultUrl(activity);
				// cached for 30 days
				String json = HttpCacheUtils.fetchCached(activity, requestUrl, 2592000);

				// Waits 300 ms after the fetch, ignoring interruption, before parsing the
				// response.
				CommonUtils.sleepQuietly(300L);
				categoryList = CategoryInfo.getCategoryInfoList(activity, json);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Zero categories can come from a failed fetch or an unparsable response;
						// both go to the failure state instead of building empty adapters.
						if (categoryList.size() > 0) {

							loadingBar.hide();

							// With this behavior only the visible page's fragment is resumed;
							// neighbouring pages the pager keeps alive stay at the started state.
							pagerAdapter = new BulletPagerAdapter(categoryList, getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
							viewPager.setAdapter(pagerAdapter);

							CommonNavigator commonNavigator = new CommonNavigator(activity);
							// Building IndicatorAdapter also registers its scroll listener on
							// viewPager, so the navigator must be made after the pager has its
							// adapter.
							commonNavigator.setAdapter(new IndicatorAdapter(viewPager, magicIndicator, categoryList));
							magicIndicator.setNavigator(commonNavigator);
						}
						else {
							loadingBar.showLoadFailed();
						}
					}
				});
			}
		}).start();
	}

	public class BulletPagerAdapter extends FragmentPagerAdapter {

		private List<CategoryFragment> fragments;

		private List<CategoryInfo> categories;

		public BulletPagerAdapter(List<CategoryInfo> categoryList, FragmentManager fm, int behavior) {

			super(fm, behavior);

			// Fills the list with one null slot per category, so set(position) is valid and
			// getItem can test for null; three categories give [null, null, null].
			CategoryFragment[] emptySlots = new CategoryFragment[categoryList.size()];
			fragments = new ArrayList<>(Arrays.asList(emptySlots));

			categories = categoryList;
		}

		/**
		 * The pager calls this for a position it has no fragment for; the new fragment gets its
		 * CategoryInfo as a serializable argument under "categoryInfo" and is cached in its slot.
		 */
		@Override
		public Fragment getItem(int position) {

			Fragment fragment = fragments.get(position);

			if (fragment == null) {

				CategoryInfo categoryInfo = categories.get(position);
				fragment = new CategoryFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("categoryInfo", categoryInfo);
				fragment.setArguments(bundle);

				fragments.set(position, (CategoryFragment) fragment);
			}

			return fragment;
		}

		@Override
		public int getCount() {

			return categories.size();
		}
	}

	/**
	 * Supplies tab titles and the underline indicator for the navigator, and forwards pager scroll
	 * events to the indicator so the underline tracks swipes.
	 */
	public class IndicatorAdapter extends CommonNavigatorAdapter {

		private ViewPager viewPager;
		private MagicIndicator indicator;
		private List<CategoryInfo> categories;

		public IndicatorAdapter(ViewPager viewPager, MagicIndicator indicator, List<CategoryInfo> categories) {
			this.viewPager = viewPager;
			this.indicator = indicator;
			this.categories = categories;

			bindViewPager();
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public IPagerTitleView getTitleView(Context context, final int position) {

			return createTitleView(context, position);
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {

			LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
			// MODE_EXACTLY draws the line at the fixed width set below (35 dp) rather than the
			// tab's width, 10 dp up from the bottom and 4 dp thick.
			linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
			linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.textColor_accent));

			linePagerIndicator.setYOffset(DensityUtil.dpToPx(context, 10.0F));
			linePagerIndicator.setRoundRadius(DensityUtil.dpToPx(context, 35.0F));
			linePagerIndicator.setLineWidth(DensityUtil.dpToPx(context, 35.0F));
			linePagerIndicator.setLineHeight(DensityUtil.dpToPx(context, 4.0F));
			return linePagerIndicator;
		}

		/**
		 * The title shows the category name in the dark text colour, with the accent clip colour
		 * for the selected part; tapping it moves the pager to that tab's position.
		 */
		private ClipPagerTitleView createTitleView(Context context, final int pos) {

			ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context);
			pagerTitleView.setClipColor(ContextCompat.getColor(context, R.color.textColor_accent));

			pagerTitleView.setText(getCategory(pos));

			pagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.textColor_primaryDark));
			pagerTitleView.setTextSize(DensityUtil.dpToPx(context, 16.0F));

			pagerTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(pos);
				}
			});

			return pagerTitleView;
		}

		private void bindViewPager() {

			// forwards the pager's scroll events to the indicator
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
					indicator.onPageScrollStateChanged(state);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}

				@Override
				public void onPageSelected(int position) {
					indicator.onPageSelected(position);
				}
			});
		}
	}

	private void initViews() {

		viewPager = findViewById(R.id.view_pager);
		loadingBar = findViewById(R.id.loadingBar);
		loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
			@Override
			public void onReload(View view) {

				loadCategories();
			}
		});

		// Must run before loadCategories, because the load callback hands magicIndicator to the
		// navigator and the adapter.
		initIndicator();

		loadCategories();
	}

	private void initIndicator() {

		// The indicator lives in the separately inflated bullet_title_child layout, not in the
		// activity's root layout, so it is looked up on that view.
		View content = inflateContentLayout(R.layout.bullet_title_child);
		magicIndicator = content.findViewById(R.id.magic_indicator);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_bullet_root);

		initViews();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Page tracking is paired: onPausePage here and onResumePage in onResume.
		AnalyticsEvents.onPausePage(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		AnalyticsEvents.onResumePage(this);
	}
}
