/*
 * Shows the VIP purchase screen: fixed HTML text for benefits and terms, and a pay button labelled
 * with the price from AppInfo. A tap starts the payment preview with convert set to false. A long
 * press starts it with convert set to true, but only when AppInfo.isConvert is set. When payment
 * succeeds the callback logs the sale with the intent's origin, saves a VIP record and closes the
 * screen. If the intent's isInput flag is true and the cached versionCode is -1, app info is
 * fetched in the background and the price label is refreshed.
 */
package com.aldenex.smartinput.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.util.IntentUtils;
import app.util.ToastUtils;
import app.util.http.HttpCacheUtils;
import app.pay.PayLauncher;
import app.callback.QueryCallback;
import app.common.types.PayType;
import app.wx.config.WxConfig;

import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.yx.activitys.BaseCompatActivity;

public class GetVipActivity extends BaseCompatActivity {

	private TextView contentView;
	private TextView descriptionView;

	private Button payButton;
	/**
	 * Read when the button is clicked, not when it was set up, so a refresh from checkVersionInfo
	 * changes the amount charged.
	 */
	private float price;
	/**
	 * Set to this in initViews; the payment and thread callbacks use it as their Context.
	 */
	private Activity activity;

	private void startPayment(float money, boolean convert) {

		PayLauncher.openPayPreview(this, money, "获取VIP会员", AppInfo.getAppInfo().payType, convert, true, new QueryCallback() {
			@Override
			public void onCode(int errorCode, String errorMsg) {

			}

			@Override
			public void onPayRequest(WxConfig weiXinPayConfig, PayType payType, String orderId) {

				AnalyticsEvents.logPaySuccess(activity, payType.name(), origin, money, "获取VIP会员", orderId);

				ToastUtils.showLongToast(activity, "vip开通成功。");

				AppDataUtils.saveVipRecord(activity, payType, orderId);

				finish();
			}
		});

	}

	private void checkVersionInfo() {

		// Fetches only when the cached AppInfo has versionCode -1; otherwise the price from
		// initViews stays.
		if (AppInfo.getAppInfo().versionCode == -1) {

			new Thread(new Runnable() {
				@Override
				public void run() {

					String url = HttpCacheUtils.getAppInfoUrl();
					String result = HttpCacheUtils.fetchCached(activity, url, 0);
					final AppInfo appInfo = AppInfo.setAppInfo(activity, result);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Runs on the UI thread, so it can safely update the button text;
							// later taps charge the new price.
							price = appInfo.totalPrice;
							payButton.setText("￥" + price + " / " + "永久有效");

							AppDataUtils.contactSupport(activity);
						}
					});
				}

			}).start();
		}
	}

	/**
	 * Read from the intent's "origin" extra in initViews and null when the extra is absent; sent
	 * with both the page-open and payment analytics events.
	 */
	private String origin;

	private void initViews() {

		activity = this;

		descriptionView = findViewById(R.id.descriptionView);
		contentView = findViewById(R.id.contentView);

		String description = "- 解锁高级功能 -<br/>" +
				".解锁字弹下载，获得字弹下载的VIP特权<br/>" +
				".解锁连发模式，连发模式聊天无限制使用<br/>" +
				".一键分享字弹和保存字弹，自定义字弹内容<br/>" +
				".字弹素材优先更新，字弹素材无限制使用<br/>" +
				".后续开发新功能全部无限制使用";

		// The one-argument fromHtml turns the br tags into line breaks and the big and b tags into
		// styled spans.
		Spanned htmlSpan = Html.fromHtml(description);
		descriptionView.setText(htmlSpan);

		String content = "<big><b>购买须知</b></big>：<br/>" +
				"\t\t\t\t我们为用户提供了非常多的输入模板，用户只需选择合适的模板就可以与他人快速聊天，打字速度瞬间提升数十倍。<br/>" +
				"1）一次性付费永久使用，成为VIP后解锁全部功能。<br/>" +
				"2）支付完成后自动激活VIP，并自动绑定到当前手机。<br/>" +
				"3）VIP会员不会自动续费，我们没有连续包月/季/年的业务。<br/>" +
				"4）本软件仅当前手机上有效，不卸载软件就是永久VIP，<b>暂不支持换机使用</b>。<br/>" +
				"5）基础功能都是免费的，免费也能使用，高级功能才需要付费。<br/>" +
				"6）如果您是未成年人，应在监护人监护、指导下阅读本协议，并且使用VIP会员服务已经得到监护人的同意。<br/>" +
				"7）如有任何疑问请点击右上角联系在线客服。<br/>";

		Spanned htmlContent = Html.fromHtml(content);
		contentView.setText(htmlContent);

		payButton = findViewById(R.id.payButton);
		price = AppInfo.getAppInfo().totalPrice;
		payButton.setText("￥" + price + " / " + "永久有效");
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startPayment(price, false);
			}
		});
		// Returning false when conversion is off leaves the long press unconsumed, so it is
		// treated as an ordinary long press.
		payButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if (AppInfo.getAppInfo().isConvert) {
					startPayment(price, true);
					return true;
				} else {
					return false;
				}
			}
		});

		// Defaults to false, so without the extra no app-info fetch happens.
		boolean isInput = getIntent().getBooleanExtra("isInput", false);
		if(isInput){
			checkVersionInfo();
		}
		
		origin = getIntent().getStringExtra("origin");
		AnalyticsEvents.logGetVip(activity, origin);
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.show();
			actionBar.setTitle("开通VIP会员");
			actionBar.setElevation(0.0F);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_vip);

		initViews();

		setupActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.vip, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home finishes the activity and the contact item opens OnlineServiceActivity; either way
		// the item is also passed on to super.
		if (item.getItemId() == android.R.id.home) {

			finish();
		}
		else if (item.getItemId() == R.id.item_contact) {

			startActivity(IntentUtils.createIntent(this, OnlineServiceActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
		AnalyticsEvents.onPausePage(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		AnalyticsEvents.onResumePage(this);
	}
}
