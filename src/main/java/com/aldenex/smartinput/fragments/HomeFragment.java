/*
 * Builds the home tab: a three-column list of recommended entries under a header that holds a
 * rotating banner and two picture items, all filled from cached home-page JSON.
 * onContentViewCreated runs setupViews, which calls initRecyclerView, which calls initHeaderViews
 * last, so recommendAdapter exists before the header is added to it. onLazyLoad then starts
 * loadHomePage. loadHomePage parses on a plain background thread, stores the result in the shared
 * homePageInfo field and posts the view updates to the main thread. Clicks on list rows, banner
 * pages and the recommended file run through runAfterPermission before opening anything.
 */
package com.aldenex.smartinput.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.customer.controllers.MLImageView;
import com.rollviewpager.OnItemClickListener;
import com.rollviewpager.RollPagerView;
import com.rollviewpager.hintview.ColorPointHintView;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.AllLanguageBulletActivity;
import com.aldenex.smartinput.activitys.MyLanguageBulletActivity;
import com.aldenex.smartinput.activitys.ShowAllCategoryActivity;
import com.aldenex.smartinput.activitys.ShowAllJsonFileActivity;
import com.aldenex.smartinput.activitys.WebViewActivity;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.beans.HomePageInfo;
import com.aldenex.smartinput.beans.HomeRecommendInfo;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.beans.RecommendInfo;
import com.aldenex.smartinput.config.LinkType;
import com.aldenex.smartinput.controllers.PictureItemView;
import com.aldenex.smartinput.decoration.GridSpacingDecoration;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

import app.util.CommonUtils;
import app.util.IntentUtils;
import common.helper.app.callback.PermissionCallback;
import app.ui.base.BaseFragment;
import app.util.http.HttpCacheUtils;
import app.common.util.permission.PermissionUtils;

/**
 * The adapters and loadingBar are created in initRecyclerView and must exist before any UI update
 * posted by loadHomePage runs.
 */
public class HomeFragment extends BaseFragment {
    private Button myLanguageButton;
    private ConstraintLayout contentLayout;
    private RecyclerView recyclerView;
    private View headerView;
    private RollPagerView bannerView;
    private PictureItemView recommendJsonItem;
    private PictureItemView allLanguageItem;
    private LoadingBar loadingBar;
    /**
     * Assigned on the loader thread and read on the UI thread by the posted update and the
     * recommended-file click handler; it stays null until the first parse finishes.
     */
    private HomePageInfo homePageInfo;
    private BannerAdapter bannerAdapter;
    private RecommendAdapter recommendAdapter;

    // 在后台线程加载首页数据，完成后在UI线程刷新
    private void loadHomePage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sourceUrl = HttpCacheUtils.getHomePageUrl(activity);
                // The third argument, 60 * 60 * 2 = 7200, is the cache lifetime passed to
                // HttpCacheUtils, so repeated loads within that window can reuse the stored
                // response.
                String json = HttpCacheUtils.httpGetCached(activity, sourceUrl, 60 * 60 * 2);
                CommonUtils.sleepQuietly(100L);
                // The field is assigned before runOnUiThread posts the update, so the posted
                // runnable reads the freshly parsed object.
                homePageInfo = HomePageInfo.getHomePageInfo(activity, json);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips touching views once the host activity is finishing, or destroyed
                        // as when it is recreated.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // An empty recommendation list counts as a failed load: the loading bar,
                        // which is the adapter's empty view, switches to its failure state and
                        // offers reload, and the banner and recommended file are not touched.
                        if (homePageInfo.recommendList.size() == 0) {
                            loadingBar.showLoadFailed();
                        } else {
                            recommendAdapter.addData(homePageInfo.recommendList);
                            // Ends load-more after this single batch; passing true asks the
                            // library to hide the end-of-list footer.
                            recommendAdapter.getLoadMoreModule().loadMoreEnd(true);
                            bannerAdapter.setData(homePageInfo.pageList);
                            // The recommended file is optional; when it is absent the header item
                            // keeps what it showed before.
                            if (homePageInfo.recommendJsonFile != null) {
                                recommendJsonItem.bind(
                                        homePageInfo.recommendJsonFile.filename,
                                        homePageInfo.recommendJsonFile.detailed,
                                        homePageInfo.recommendJsonFile.logoUrl);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    // 请求权限后在UI线程执行
    private void runAfterPermission(Runnable runnable) {
        // The runnable is posted to the UI thread from onResult whether or not every permission
        // was granted; onGranted does nothing.
        LanguageBulletUtils.requestPermissions(baseFragment, PermissionUtils.permissions,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onResult(boolean allGranted) {
                        activity.runOnUiThread(runnable);
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView = findViewByIdInRoot(R.id.recommend_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(8.0F, 8.0F, 16.0F, 8.0F));
        // loading view
        View headView = LayoutInflater.from(activity).inflate(R.layout.home_loading_layout, null);
        loadingBar = headView.findViewById(R.id.recommend_loading_bar);

        // recommendAdapter
        recommendAdapter = new RecommendAdapter(R.layout.home_json_file_link, R.layout.home_category_item);
        recommendAdapter.setEmptyView(headView);
        recyclerView.setAdapter(recommendAdapter);

        // 加载更多
        recommendAdapter.getLoadMoreModule().setOnLoadMoreListener(new com.chad.library.adapter.base.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadHomePage();
            }
        });

        // 加载失败后的重连
        loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View reloadView) {
                loadHomePage();
            }
        });

        // Only these three child ids trigger onItemChildClick; taps elsewhere in a row do nothing.
        recommendAdapter.addChildClickViewIds(new int[]{R.id.category_detail_button,
                R.id.show_all_json_button, R.id.json_file_show_all});

        recommendAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, final View view, final int position) {
                runAfterPermission(new Runnable() {
                    @Override
                    public void run() {
                        int id = view.getId();
                        HomeRecommendInfo homeRecommendInfo = (HomeRecommendInfo) adapter.getItem(position);

                        // A category row passes its CategoryInfo whole as a Serializable extra
                        // under "categoryInfo"; the two other ids belong to file rows, which open
                        // the file listing with the VIP flag as a string, whereas the banner and
                        // recommended-file paths pass null for that argument.
                        if (id == R.id.category_detail_button) {
                            CategoryInfo categoryInfo = (CategoryInfo) homeRecommendInfo.getObject();
                            Intent intent = new Intent();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryInfo", categoryInfo);
                            intent.putExtras(bundle);
                            intent.setClass(activity, ShowAllCategoryActivity.class)
                            ;
                            HomeFragment.this.startActivity(intent);
                        } else if (id == R.id.show_all_json_button || id == R.id.json_file_show_all) {
                            JsonFileInfo jsonFileInfo = (JsonFileInfo) homeRecommendInfo.getObject();
                            ShowAllJsonFileActivity.start2(activity, jsonFileInfo.uuid, jsonFileInfo.filename,
                                    String.valueOf(jsonFileInfo.isVip));
                        }
                    }
                });
            }
        });

        // setup recycler view header views
        initHeaderViews();
    }

    private void initHeaderViews() {
        // header view
        headerView = LayoutInflater.from(activity).inflate(R.layout.home_header_layout, null);
        // Added as the adapter's header, so it scrolls with the grid instead of staying fixed
        // above it.
        recommendAdapter.addHeaderView(headerView);

        // Rolling View
        bannerView = (RollPagerView) headerView.findViewById(R.id.banner_container);
        // Page indicator dots: red for the current page, light gray for the others.
        bannerView.setHintView(new ColorPointHintView(activity, Color.RED, Color.LTGRAY));
        bannerAdapter = new BannerAdapter(activity);
        bannerView.setAdapter(bannerAdapter);
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                runAfterPermission(new Runnable() {
                    @Override
                    public void run() {
                        // The item is looked up when the runnable runs, after the permission
                        // result, using the position captured at click time.
                        RecommendInfo recommendInfo = bannerAdapter.getItem(position);

                        LinkType linkType = recommendInfo.recommendType;
                        // languageBullet opens the file listing by the banner's UUID and title,
                        // url opens the item's text in a WebView activity, and any other LinkType
                        // only shows an alert asking the user to update.
                        if (linkType == LinkType.languageBullet) {
                            ShowAllJsonFileActivity.start2(activity, recommendInfo.filenameUUID, recommendInfo.title, null);
                        } else if (linkType == LinkType.url) {
                            WebViewActivity.start(activity, recommendInfo.text);
                        } else {
                            HomeFragment.this.showAlert("提示",
                                    "更新最新版才支持该功能！");
                        }
                    }
                });
            }
        };
        // banner item点击事件
        bannerView.setOnItemClickListener(itemClickListener);
        // View
        recommendJsonItem = headerView.findViewById(R.id.recommend_json_item);
        allLanguageItem = headerView.findViewById(R.id.all_language_item);
        // Bound once here with fixed text and a bundled asset image, whereas recommendJsonItem is
        // bound later by loadHomePage.
        allLanguageItem.bind("所有字弹", "查看所有字弹内容",
                "file:///android_asset/icon/20210409165607.gif");

        recommendJsonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runAfterPermission(new Runnable() {
                    @Override
                    public void run() {
                        // 首页数据未加载时没有推荐文件
                        if (homePageInfo == null || homePageInfo.recommendJsonFile == null) {
                            return;
                        }
                        JsonFileInfo jsonFileInfo = homePageInfo.recommendJsonFile;
                        ShowAllJsonFileActivity.start2(activity, jsonFileInfo.uuid, jsonFileInfo.filename,
                                null);
                    }
                });
            }
        });
        // Opens directly, without going through runAfterPermission like the other header entries.
        allLanguageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentUtils.createIntent(activity, AllLanguageBulletActivity.class);
                startActivity(intent);
            }
        });

        // Set image size
        recommendJsonItem.setImageSize(activity);
        allLanguageItem.setImageSize(activity);
    }

    private void setupViews() {
        contentLayout = findViewByIdInRoot(R.id.home_content_layout);
        contentLayout.setVisibility(View.GONE);
        myLanguageButton = findViewByIdInRoot(R.id.home_my_language);
        myLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyLanguageBulletActivity.class);
                startActivity(intent);
            }
        });

        // 滚动，多个Item等
        initRecyclerView();
    }

    /**
     * Views are wired as soon as the content view exists; the network load waits for onLazyLoad.
     */
    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        setupViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    /**
     * Each call starts another background thread and another load.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadHomePage();
    }

    /**
     * Builds each banner page in code instead of from a layout; its list is replaced through
     * setData when loadHomePage succeeds.
     */
    public class BannerAdapter extends com.rollviewpager.adapter.ListPagerAdapter<RecommendInfo> {
        public BannerAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ConstraintLayout layout = new ConstraintLayout(container.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The ImageView fills the page at index 0 of a full-size ConstraintLayout.
            layout.addView(imageView, 0, new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            RecommendInfo recommendInfo = getItem(position);
            // Glide图片加载
            com.bumptech.glide.Glide.with(activity)
                    .load(recommendInfo.pictureUrl)
                    .override(recommendInfo.pictureSize.width, recommendInfo.pictureSize.height)
                    .placeholder(R.drawable.bg_loading_logo)
                    .centerCrop()
                    .into(imageView);
            return layout;
        }
    }

    /**
     * A sectioned grid adapter: entries the library marks as headers go to convertHeader and are
     * bound as categories, and the rest go to convert and are bound as JSON files. Both paths cast
     * each entry to HomeRecommendInfo, so recommendList must hold only that type. Implementing
     * LoadMoreModule enables the getLoadMoreModule calls made in this class.
     */
    public class RecommendAdapter extends com.chad.library.adapter.base.BaseSectionQuickAdapter
            implements com.chad.library.adapter.base.module.LoadMoreModule {
        public RecommendAdapter(int headerLayout, int itemLayout) {
            super(headerLayout);
            setNormalLayout(itemLayout);
        }

        @Override
        protected void convertHeader(BaseViewHolder baseViewHolder, com.chad.library.adapter.base.entity.SectionEntity sectionEntity) {
            HomeRecommendInfo homeRecommendInfo = (HomeRecommendInfo) sectionEntity;
            bindCategoryItem(baseViewHolder, homeRecommendInfo);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            HomeRecommendInfo homeRecommendInfo = (HomeRecommendInfo) o;
            bindJsonFileItem(baseViewHolder, homeRecommendInfo);
        }

        // 分类标题项
        protected void bindCategoryItem(BaseViewHolder helper, HomeRecommendInfo data) {
            // 类别
            if (data.getObject() instanceof CategoryInfo) {
                CategoryInfo categoryInfo = (CategoryInfo) data.getObject();
                helper.setText(R.id.category_name_tv, categoryInfo.category);
                helper.setText(R.id.category_detail_tv, categoryInfo.detailed);
            }
        }

        // 字弹文件项：名称和Logo
        protected void bindJsonFileItem(BaseViewHolder helper, HomeRecommendInfo data) {
            // There is no instanceof guard here, so every normal entry's object must be a
            // JsonFileInfo.
            JsonFileInfo jsonFileInfo = (JsonFileInfo) data.getObject();
            helper.setText(R.id.json_file_tv, jsonFileInfo.filename);
            // 图片加载
            MLImageView logoImage = helper.getView(R.id.json_file_show_all);
            com.bumptech.glide.Glide.with(activity).load(jsonFileInfo.logoUrl)
                    .override(jsonFileInfo.logoSize.width, jsonFileInfo.logoSize.height)
                    .apply(AppDataUtils.createImageOptions())
                    .into(logoImage);
        }
    }
}
