/*
 * Lists help topics from HelpInfo.getHelpInfoList in a vertical RecyclerView, with each row
 * showing the topic's title. Tapping a row whose type is video opens VideoPlayActivity with that
 * topic's single resource id and title. Rows of any other type do nothing when tapped. A centred
 * text view is added below the list as a footer.
 */
package com.aldenex.smartinput.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.HelpInfo;
import com.aldenex.smartinput.config.ContentType;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	private RecyclerView recyclerView;

	private HelpAdapter adapter;

	private void initViews() {

		setTitle("帮助教程");

		clearHomeClickListener();

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		adapter = new HelpAdapter(R.layout.help_item);

		List<HelpInfo> helpInfos = HelpInfo.getHelpInfoList(activity);
		recyclerView.setAdapter(adapter);
		adapter.setList(helpInfos);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

				// Reads through the outer adapter field; with no header views, the click position
				// indexes the data list directly, and the footer has no data entry.
				HelpInfo helpInfo = HelpActivity.this.adapter.getItemAt(position);

				if (helpInfo.helpType == ContentType.video) {

					ArrayList<Integer> videoIds = new ArrayList<>();
					// VideoPlayActivity.start takes a list of video ids; here it always holds
					// exactly one.
					videoIds.add(helpInfo.resId);
					VideoPlayActivity.start(HelpActivity.this.activity, videoIds, helpInfo.title);
				}
			}
		});

		// The footer is built in code rather than inflated, matching the parent's width and
		// wrapping its text height.
		TextView bottomView = new TextView(activity);
		bottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bottomView.setText("\n更多的玩法教程正在编写中...\n其他的有趣玩法请您慢慢研究");
		bottomView.setTextSize(15f);
		bottomView.setTextColor(ContextCompat.getColor(activity, R.color.textColor_primaryDark));
		bottomView.setGravity(Gravity.CENTER);

		adapter.addFooterView(bottomView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		initViews();
	}

	public class HelpAdapter extends BaseQuickAdapter<HelpInfo, BaseViewHolder> {

		public HelpAdapter(int layoutResId) {

			super(layoutResId);
		}

		/**
		 * Binds only the title; other HelpInfo fields are used just by the click handler.
		 */
		@Override
		protected void convert(BaseViewHolder helper, HelpInfo item) {

			helper.setText(R.id.titleView, item.title);
		}

		/**
		 * Indexes the adapter's current data list, so a position outside it throws
		 * IndexOutOfBoundsException.
		 */
		public HelpInfo getItemAt(int position) {

			return getData().get(position);
		}
	}
}
