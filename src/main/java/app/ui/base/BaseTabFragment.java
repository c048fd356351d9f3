package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.customer.controllers.ViewPagerPower;
import com.function.libs.beans.Size;
import com.function.libs.beans.TextSize;
import com.aldenex.smartinput.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可嵌套在ViewPager中使用的Fragment
 */
public abstract class BaseTabFragment extends BaseFragment  {
    private ConstraintLayout mainLayout;
    private RelativeLayout mainNavBar;
    private RelativeLayout navBar;
    private HorizontalScrollView navScrollView;
    private RadioGroup navRadioGroup;
    private View navLine;
    private ViewPagerPower viewPager;

    private LayoutInflater layoutInflater;
    private TabFragmentPagerAdapter pagerAdapter;

    private int tabWidth;
    private int indicatorWidth = 0;
    private int screenWidth;

    abstract protected Size getTabSize();

    abstract protected int getTabLayoutRes();

    abstract protected int getNavBarBackground();

    abstract protected int getTabCount();

    abstract protected int getIndicatorBackground();

    abstract protected int getIndicatorRatio();

    abstract protected TextSize getTextSizes();

    abstract protected String[] getTabTitles();

    abstract protected List<BaseFragment> createFragments();

    private boolean cacheFragments = true;

    private void initPagerAdapter() {
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);

        navRadioGroup.getChildAt(0).performClick();
        notifySelectedFragment(0);
        updateIndicatorPosition(0, 0);
    }

    private void initViews() {
        mainLayout = (ConstraintLayout) findViewByIdInRoot(R.id.base_activity_fragment_main_layout);
        mainNavBar = (RelativeLayout) findViewByIdInRoot(R.id.base_activity_fragment_nav_bar_main);
        navBar = (RelativeLayout) findViewByIdInRoot(R.id.base_activity_fragment_nav_bar);
        navScrollView = (HorizontalScrollView) findViewByIdInRoot(R.id.base_activity_fragment_nav_hsv);
        navRadioGroup = (RadioGroup) findViewByIdInRoot(R.id.base_activity_fragment_nav_radioGroup);
        navLine = findViewByIdInRoot(R.id.base_activity_fragment_nav_line);
        viewPager = (ViewPagerPower) findViewByIdInRoot(R.id.base_activity_fragment_viewPager);

        screenWidth = getTabSize().width;

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mainNavBar.getLayoutParams();
        lp.height = getTabSize().height;
        mainNavBar.setLayoutParams(lp);
        mainNavBar.setBackgroundResource(getNavBarBackground());

        RelativeLayout.LayoutParams navLP = (RelativeLayout.LayoutParams) navBar.getLayoutParams();
        navLP.width = screenWidth;
        navLP.height = getTabSize().height;
        navBar.setLayoutParams(navLP);

        RelativeLayout.LayoutParams scroll = (RelativeLayout.LayoutParams) navScrollView.getLayoutParams();
        scroll.height = getTabSize().height;
        navScrollView.setLayoutParams(scroll);

        this.tabWidth = screenWidth / getTabCount();
        this.indicatorWidth = tabWidth / getIndicatorRatio();

        ViewGroup.LayoutParams lineLp = navLine.getLayoutParams();
        lineLp.width = 0;
        navLine.setLayoutParams(lineLp);
        navLine.setBackgroundResource(getIndicatorBackground());

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        navRadioGroup.removeAllViews();

        for (int i = 0; i < getTabTitles().length; i++) {
            final RadioButton radioButton = (RadioButton) layoutInflater.inflate(getTabLayoutRes(), null);
            radioButton.setId(i);
            radioButton.setTextSize(getTextSizes().normal);
            radioButton.setText(getTabTitles()[i]);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            navRadioGroup.addView(radioButton);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    radioButton.setTextSize(b ? getTextSizes().scale : getTextSizes().normal);
                }
            });
        }

        //ViewPager切换监听
        viewPager.addOnPageChangeListener(new TabPageChangeListener());

        navRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int baseIndex = getTabCount();
                if (getTabTitles().length <= getTabCount()) {
                    baseIndex = 0;
                }
                if (navRadioGroup.getChildAt(checkedId) != null) {
                    viewPager.setCurrentItem(checkedId);//ViewPager切换
                    //HorizontalScrollView移动
                    navScrollView.smoothScrollTo(((checkedId > 1) ? navRadioGroup.getChildAt(checkedId).getLeft() : 0) - navRadioGroup.getChildAt(baseIndex).getLeft() + tabWidth, 0);
                }
            }
        });
    }


    private void updateIndicatorPosition(int position, float positionOffset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navLine.getLayoutParams();
        lp.leftMargin = (int) ((positionOffset + position) * indicatorWidth * (tabWidth / indicatorWidth)) + (tabWidth - indicatorWidth) / 2;
        lp.width = indicatorWidth;
        navLine.setLayoutParams(lp);
    }

    private void notifySelectedFragment(int position) {
        BaseFragment fragment = pagerAdapter.takeFragmentOnce(position);
        if (fragment != null) {
            fragment.lazyLoad();
        }
    }

    public ViewPagerPower getViewPager() {
        return viewPager;
    }

    @Override
    protected void onContentViewCreated(View root) {
        super.onContentViewCreated(root);
        initViews();
    }

    protected void onPageSelected(int position) {
    }

    public void setCacheFragments(boolean cacheFragments) {
        this.cacheFragments = cacheFragments;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.base_activity_fragment_layout;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPagerAdapter();
            }
        }, 100);
    }

    public TabFragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;
        List<Integer> createdPositions = new ArrayList<>();

        TabFragmentPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // with caching on, each fragment is handed out only once
        public BaseFragment takeFragmentOnce(int position) {
            if (createdPositions.contains(position))
                return null;
            if (cacheFragments) {
                createdPositions.add(position);
            }
            return fragments.get(position);
        }
    }

    class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        TabPageChangeListener() {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            updateIndicatorPosition(i, v);
        }

        @Override
        public void onPageSelected(int i) {
            BaseTabFragment.this.onPageSelected(i);
            if (navRadioGroup != null && navRadioGroup.getChildCount() > i) {
                navRadioGroup.getChildAt(i).performClick();
                notifySelectedFragment(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
