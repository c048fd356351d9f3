/*
 * Shows emoji pages with a tab strip above them, one page per EmojiInfo entry. getEmojiData reads
 * two JSON assets on a worker thread, fixes their escape sequences and builds the EmojiInfo list.
 * Inside handler.post it then gives that same list to both the pager adapter and the tab adapter.
 * Each page is an 8-column grid built by EmojiPagerAdapter, and a tap or long press on an emoji
 * sends its text through autoSendListener. The panel is the base for ClipboardPanel, and its close
 * button returns to the default keyboard.
 */
package com.aldenex.smartinput.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.util.pager.BasePagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.adapters.EmojiTabAdapter;
import com.aldenex.smartinput.beans.EmojiInfo;
import app.util.CommonUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class EmojiPanel extends SmartInputPanel {
    private ImageButton closeButton;
    private MagicIndicator tabIndicator;
    private ViewPager emojiPager;

    private EmojiTabAdapter indicatorAdapter;
    private EmojiPagerAdapter emojiPagerAdapter;

    /**
     * initViews is private, so a subclass's own initViews does not replace this one; both run,
     * this one first.
     */
    public EmojiPanel(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.closeButton1);
        tabIndicator = findViewById(R.id.emojiTabIndicator);
        emojiPager = findViewById(R.id.emojiPager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToDefaultKeyboard();
            }
        });

        getEmojiData();
    }

    public void getEmojiData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both asset reads and the parsing happen off the UI thread, because they run
                // before anything is posted to handler.
                String emojiText = CommonUtils.readAssetText(context, "emoji/emoji_source.json");

                // 注：源JSON包含2个转译符，需要改为统一格式
                String emojiLibText = emojiText.replace("\\\\u", "\\u");
                String hotText = CommonUtils.readAssetText(context, "emoji/hot_emoji.json");
                final String hotLibText = hotText.replace("\\\\u", "\\u");

                // Each EmojiInfo becomes one pager page, and its emojiList holds that page's emoji
                // strings.
                final List<EmojiInfo> emojis = EmojiInfo.getEmojiInfoList(emojiLibText, hotLibText);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The pager and the tab indicator are built only here, after the data has
                        // arrived, and both take the same emojis list so the tab count and page
                        // count come from one source.
                        emojiPagerAdapter = new EmojiPagerAdapter(emojis);
                        emojiPager.setAdapter(emojiPagerAdapter);

                        indicatorAdapter = new EmojiTabAdapter(emojiPager, tabIndicator, emojis);
                        // The navigator has to be attached to tabIndicator before the tabs render,
                        // so the indicator stays empty until this post runs.
                        CommonNavigator commonNavigator = new CommonNavigator(context);
                        commonNavigator.setAdapter(indicatorAdapter);
                        tabIndicator.setNavigator(commonNavigator);
                    }
                });
            }
        }).start();
    }

    /**
     * A page view is built for each EmojiInfo in the list given to the constructor.
     */
    public class EmojiPagerAdapter extends BasePagerAdapter<EmojiInfo> {
        public EmojiPagerAdapter(List<EmojiInfo> items) {
            super(items);
        }

        @Override
        public View createView(Context context, int position, EmojiInfo data) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.item_emoji_page, null);
            RecyclerView gridView = layoutView.findViewById(R.id.emojiGridView);
            // Eight columns per row: a page with 20 emojis lays out as rows of 8, 8 and 4.
            gridView.setLayoutManager(new GridLayoutManager(context, 8));

            EmojiGridAdapter gridAdapter = new EmojiGridAdapter(R.layout.item_emoji_grid);
            gridAdapter.addData(data.emojiList);
            gridView.setAdapter(gridAdapter);
            gridAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // The adapter comes in as a wildcard type, so toString turns the stored emoji
                    // back into the text that is sent.
                    String emoji = adapter.getData().get(position).toString();
                    autoSendListener.onTextSend(emoji);
                }
            });
            gridAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    String emoji = adapter.getData().get(position).toString();
                    autoSendListener.onTextSend(emoji);
                    // Returning true consumes the long press, so the grid's normal click does not
                    // also fire for the same touch.
                    return true;
                }
            });

            return layoutView;
        }

        /**
         * Each grid cell shows one emoji string in emojiTextView.
         */
        public class EmojiGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
            public EmojiGridAdapter(int layoutResId) {
                super(layoutResId);
            }

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.emojiTextView, item);
            }
        }
    }
}
