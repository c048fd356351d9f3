/*
 * Builds a screen for assembling bullet sets. Categories fetched from a server fill a spinner;
 * choosing one fetches its files into a horizontal row; choosing a file fetches its named bullets
 * into a list, and the selected bullet's texts fill a second list. Selection cascades through
 * callbacks: the spinner handler loads files, JsonFileAdapter.setJsonFiles reports the first file,
 * that loads bullets, and LanguageBulletAdapter.setBullets reports index 0, which hands that
 * bullet's text list to StatementAdapter. The adapters hold the activity's lists by reference, so
 * edits land in languageBullets directly. A long press on the create button writes each bullet to
 * a local JSON file and broadcasts the change.
 */
package com.aldenex.smartinput.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.LogUtil;
import app.util.ToastUtils;
import app.util.http.HttpCacheUtils;
import app.core.util.listener.OnIndexSelectedListener;
import app.ui.base.BaseActivity;
import app.common.util.ui.ViewFinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.adapters.CustomLinearLayoutManager;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.beans.LanguageBulletInfo;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.callback.ValueCallback;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.dialogs.InputDialog;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加字弹数据
 */
public class AddLanguageBulletActivity extends BaseActivity {
	/**
	 * Replaced as a whole by loadCategories before the spinner adapter is set, so spinner
	 * positions index straight into it.
	 */
	private List<CategoryInfo> categories = new ArrayList<>();
	private LanguageBulletAdapter bulletAdapter;
	/**
	 * Stays null until the first loadBullets finishes, which is what the long-press guard checks;
	 * the same list object is then given to bulletAdapter, so bullets added or renamed there are
	 * what saveBullets writes.
	 */
	private List<LanguageBulletInfo> languageBullets;
	private StatementAdapter textAdapter;
	private Spinner categorySpinner;
	private Button addTextButton, createBulletButton, clearButton;
	private EditText inputEdit;
	private ListView bulletListView, textListView;
	private RecyclerView jsonFileRecycler;
	private JsonFileAdapter jsonFileAdapter;
	/**
	 * Shared with JsonFileAdapter, which takes its item count and selected file from this field
	 * rather than from its own data list.
	 */
	private List<JsonFileInfo> jsonFiles = new ArrayList<JsonFileInfo>();
	private CustomLinearLayoutManager layoutManager;

	/**
	 * Writes each bullet's current texts to a per-bullet file derived from the chosen file's key,
	 * then records the file info, shows a toast and broadcasts a bar-panel change for that key;
	 * languageBullets must already be loaded.
	 */
	private void saveBullets(JsonFileInfo info) {
		String fileKey = AppDataUtils.buildFileKey(info);
		// The loop index prefixes the key, so two bullets with the same name still get separate
		// files, e.g. index 0 named 问候 gives the key 0-问候.
		for (int i = 0; i < languageBullets.size(); i++) {
			// 1-字弹集名称
			String bulletKey = i + "-" + languageBullets.get(i).languageBulletName;
			String bulletPathOnLocal = LanguageBulletUtils.getBulletFilePath(activity, fileKey, bulletKey);
			List<String> texts = languageBullets.get(i).textList;
			List<StatementInfo> statements = new ArrayList<>();
			// Every text becomes a StatementInfo stamped with the current time, formatted once per
			// text, so a long list can carry more than one timestamp.
			for (int j = 0; j < texts.size(); j++) {
				String text = texts.get(j);
				String time = CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss");
				StatementInfo statement = new StatementInfo(text, time);
				statements.add(statement);
			}
			String jsonStr = StatementInfo.toJson(statements);
			CommonUtils.writeTextFile(bulletPathOnLocal, jsonStr);
		}
		// Runs only after every bullet file has been written in the loop above.
		AppDataUtils.saveBulletInfo(activity, info);
		ToastUtils.showLongToast(activity, "添加成功");
		LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.bar, fileKey, null, false);

	}

	/**
	 * Lists the bullets of the selected file and highlights one; each selection change is reported
	 * by index so the activity can show that bullet's texts.
	 */
	public class LanguageBulletAdapter extends BaseAdapter {
		Context context;
		private List<LanguageBulletInfo> bullets;
		private LayoutInflater inflater;
		/**
		 * Index of the highlighted row, reset to 0 by setBullets and moved to the end by
		 * addBullet.
		 */
		private int selectedPosition = 0;
		private OnIndexSelectedListener clickListener;

		public LanguageBulletAdapter(Context context) {
			this.context = context;
			bullets = new ArrayList<>();
			inflater = LayoutInflater.from(context);
		}

		public LanguageBulletInfo getBulletAt(int position) {
			return bullets.get(position);
		}

		public void clearBullets() {
			bullets.clear();
			notifyDataSetChanged();
		}

		public void setClickListener(OnIndexSelectedListener clickListener) {
			this.clickListener = clickListener;
		}

		/**
		 * Selects the new last row and reports it, so texts typed next go into the new bullet; the
		 * listener is called without a null check, so setClickListener must come first.
		 */
		public void addBullet(LanguageBulletInfo info) {
			bullets.add(info);
			notifyDataSetChanged();
			clickListener.onSelected(selectedPosition = getCount() - 1);
		}

		/**
		 * Keeps the caller's list rather than a copy, so clearBullets later empties the activity's
		 * languageBullets too; always reports index 0, even when the list is empty, which the
		 * activity's listener guards with its count check.
		 */
		public void setBullets(List<LanguageBulletInfo> languageBullets) {
			selectedPosition = 0;
			bullets = languageBullets;
			notifyDataSetChanged();
			clickListener.onSelected(selectedPosition);
		}

		@Override
		public int getCount() {
			return bullets.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup parent) {
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.language_bullet_item, null);
			}
			final LanguageBulletInfo info = bullets.get(position);
			final String languageBulletName = info.languageBulletName;
			TextView titleView = ViewFinder.find(itemView, R.id.name_view);
			titleView.setText((position + 1) + "." + languageBulletName);
			if (selectedPosition == position) {
				titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
				titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_algae_green));
			} else {
				titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
				titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_tint));
			}

			titleView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clicking the row that is already selected does nothing, so the text list is
					// not reset.
					if (selectedPosition != position) {
						selectedPosition = position;
						notifyDataSetChanged();
						if (clickListener != null) {
							clickListener.onSelected(selectedPosition);
						}
					}
				}
			});
			titleView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Selects the row first so its texts are shown, then opens the editor
					// pre-filled with the name captured when the row was bound; a submitted name
					// is written into the bullet object itself.
					titleView.performClick();
					new InputDialog(context).showSentenceEditor(languageBulletName, new InputDialog.SubmitListener() {
						@Override
						public void onSubmit(String result) {
							info.languageBulletName = result;
							notifyDataSetChanged();
						}
					});
					return true;
				}
			});
			return itemView;
		}
	}

	/**
	 * Fetches and parses the file list on a worker thread, then on the UI thread posts the result
	 * to the handler 200 ms later.
	 */
	private void loadJsonFiles(final String categoryUuid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = HttpCacheUtils.getCachedJsonFiles(activity, categoryUuid);
				LogUtil.log(url);
				String json = CommonUtils.httpGetUtf8(url);
				final List<JsonFileInfo> list = JsonFileInfo.getJsonFileInfoList(activity, json, false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Assigns jsonFiles before setJsonFiles runs, so getItemCount
									// and getSelectedFile already see the new list when the
									// adapter notifies and reports the first file.
									jsonFileAdapter.setJsonFiles(jsonFiles = list);
								}
							}, 200);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * languageBullets is assigned on the worker thread, while the adapter is handed the list on
	 * the UI thread.
	 */
	private void loadBullets(final String jsonFileUuid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = HttpCacheUtils.getCachedBullets(activity, jsonFileUuid);
				LogUtil.log(url);
				String json = CommonUtils.httpGetUtf8(url);
				languageBullets = LanguageBulletInfo.getLanguageBulletInfoList(json);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bulletAdapter.setBullets(languageBullets);
					}
				});
			}
		}).start();
	}

	/**
	 * The request and parsing run on a worker thread; only the field update and spinner adapter
	 * change happen on the UI thread.
	 */
	private void loadCategories() {
		// 分类列表来自服务器；设置适配器后 Spinner 选中第一项，加载其字弹文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<CategoryInfo> list = CategoryInfo.getCategoryInfoList(activity,
						CommonUtils.httpGetUtf8(HttpCacheUtils.getDefaultUrl(activity)));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						categories = list;
						List<String> names = new ArrayList<>();
						for (CategoryInfo info : list) {
							names.add(info.category);
						}
						categorySpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names));
					}
				});
			}
		}).start();
	}

	/**
	 * Finds the views and wires the listeners; the category load is started last, so every adapter
	 * and listener already exists when the first callbacks fire.
	 */
	private void initViews() {
		setTitle("添加字弹数据");
		clearHomeClickListener();
		categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		jsonFileRecycler = (RecyclerView) findViewById(R.id.json_file_recycler);
		bulletListView = (ListView) findViewById(R.id.language_bullet_list);
		textListView = (ListView) findViewById(R.id.text_list);
		inputEdit = (EditText) findViewById(R.id.text_input_edit);
		createBulletButton = (Button) findViewById(R.id.create_bullet_btn);
		addTextButton = (Button) findViewById(R.id.add_text_btn);
		clearButton = (Button) findViewById(R.id.clear_text_btn);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// 分类id
				String categoryId = String.valueOf(categories.get(pos).uuid);
				LogUtil.log(categories.get(pos).category);
				// Clears the files before the new load, so the row is empty while the request
				// runs.
				jsonFileAdapter.clearFiles();
				loadJsonFiles(categoryId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		layoutManager = new CustomLinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		jsonFileRecycler.setLayoutManager(layoutManager);
		jsonFileAdapter = new JsonFileAdapter(R.layout.json_file_item);
		jsonFileRecycler.setAdapter(jsonFileAdapter);
		jsonFileAdapter.setSelectionListener(new ValueCallback() {
			@Override
			public void onValue(String result, int position) {
				// Clears bullets and texts whenever the selected file changes; position -1 means
				// the category had no files, so nothing further is loaded.
				bulletAdapter.clearBullets();
				textAdapter.clearTexts();
				if (position != -1) {
					String jsonFileUuid = String.valueOf(jsonFiles.get(position).uuid);
					loadBullets(jsonFileUuid);
				}
			}
		});

		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's send action acts like the add button; returning false lets the
				// default action handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					addTextButton.performClick();
				}
				return false;
			}
		});
		bulletAdapter = new LanguageBulletAdapter(activity);
		bulletListView.setAdapter(bulletAdapter);
		bulletAdapter.setClickListener(new OnIndexSelectedListener() {
			@Override
			public void onSelected(int index) {
				// Guards the index-0 report that setBullets sends for an empty list; otherwise the
				// chosen bullet's own text list becomes the text adapter's list, so later edits go
				// straight into that bullet.
				if (bulletAdapter.getCount() > 0) {
					LanguageBulletInfo info = bulletAdapter.getBulletAt(index);
					LogUtil.log(info.textJson);
					textAdapter.setTexts(info.textList);
				}
			}
		});
		textAdapter = new StatementAdapter(activity);
		textListView.setAdapter(textAdapter);
		createBulletButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastUtils.showLongToast(activity, "size = "+bulletAdapter.getCount());
				// The warning appears only when the count is exactly 20; at 19 or 21 the name
				// dialog opens directly, and choosing 忽略 opens it after the warning.
				if(bulletAdapter.getCount()==20){
					createAlertDialog("提示", "数据已经超过20个，建议做分表", "忽略", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showAddBulletDialog();
						}
					}, "取消", null).show();
				}else{
					showAddBulletDialog();
				}
			}
		});

		// Long press saves to the file selected in the row (selectedIndex into jsonFiles), once
		// a file and its bullets have loaded.
		createBulletButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (jsonFiles.isEmpty() || languageBullets == null) {
					ToastUtils.showLongToast(activity, "字弹文件还没有加载");
					return true;
				}
				// Indexes jsonFiles with the adapter's selected index, so the file highlighted in
				// the row is the one written.
				JsonFileInfo info = jsonFileAdapter.getSelectedFile();
				saveBullets(info);
				return true;
			}
		});

		addTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = inputEdit.getText().toString();
				// Empty input is ignored; otherwise the text is appended, the list scrolls to its
				// end and the field is cleared.
				if (!TextUtils.isEmpty(text)) {
					textAdapter.addText(text);
					textListView.smoothScrollToPosition(textAdapter.getCount());
					inputEdit.setText("");
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				textAdapter.clearTexts();
			}
		});
		// Starts the chain: the spinner adapter set after this load selects the first category,
		// which loads its files.
		loadCategories();
	}

	/**
	 * Shows the selected bullet's texts, lets a tap edit and a long press delete a line, and
	 * checks for flagged words once adding pauses.
	 */
	public class StatementAdapter extends BaseAdapter {
		private Context context;
		private List<String> texts;
		private LayoutInflater inflater;
		/**
		 * Pause step in milliseconds; elapsedTime counts how much pause is still owed before the
		 * check runs.
		 */
		private int checkDelay = 400;
		private int elapsedTime = 0;
		// 输入停止一段时间后再检查敏感字
		private Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.log("check time = " + elapsedTime);
				// Trace for one addText: elapsedTime becomes 400 and the first run lands 400 ms
				// later, reposts and drops it to 0, and the next run 800 ms after the add does the
				// count. Each further add before then pushes the count 400 ms later.
				if (elapsedTime == 0) {
					int count = countSensitiveWords();
					// Removes any still-pending copy of this runnable once the count has run.
					handler.removeCallbacks(checkRunnable);
					if (count > 0) {
						String message = "有敏感字：" + count + "（个）\n请把敏感字删除或修改。";
						showAlert("注意", message);
					}
				} else {
					handler.postDelayed(checkRunnable, checkDelay);
					elapsedTime -= checkDelay;
				}
			}
		};

		public StatementAdapter(Context context) {
			this.context = context;
			texts = new ArrayList<>();
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Counts lines, not occurrences: a line with two flagged words counts once.
		 */
		private int countSensitiveWords() {
			int count = 0;
			for (int i = 0; i < texts.size(); i++) {
				String text = texts.get(i);
				boolean error = isSensitive(text);
				if (error) {
					++count;
				}
			}
			return count;
		}

		private boolean isSensitive(String text) {
			// The KK test upper-cases the text first, so kk and Kk match as well; 键盘, K友 and k友
			// are matched literally.
			return text.toUpperCase().contains("KK") || text.contains("键盘") || text.contains("K友") || text.contains("k友");
		}


		public void clearTexts() {
			texts.clear();
			notifyDataSetChanged();
		}

		/**
		 * Only the add that finds elapsedTime at 0 posts the runnable; later adds just extend
		 * elapsedTime, which the runnable keeps draining in checkDelay steps.
		 */
		public void addText(String text) {
			texts.add(text);
			notifyDataSetChanged();
			if (elapsedTime == 0) {
				handler.postDelayed(checkRunnable, checkDelay);
			}
			elapsedTime += checkDelay;
		}

		/**
		 * Keeps the caller's list itself, so adds, edits, deletes and clears here change the
		 * bullet's textList.
		 */
		public void setTexts(List<String> list) {
			texts = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return texts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup parent) {
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.text_item, null);
			}
			final String text = texts.get(position);
			TextView statementView = ViewFinder.find(itemView, R.id.statement_view);
			statementView.setText((position + 1) + "." + text);
			// Flagged lines use the warning color, so they can be found before submitting.
			int textColorId = isSensitive(text) ? R.color.color_warning : R.color.color_text;
			statementView.setTextColor(ContextCompat.getColor(context, textColorId));
			statementView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new InputDialog(context).showSentenceEditor(text, new InputDialog.SubmitListener() {
						@Override
						public void onSubmit(String result) {

							// Replaces the line at the position bound with this row, keeping its
							// place in the list.
							texts.remove(position);
							texts.add(position, result);
							notifyDataSetChanged();
						}
					});
				}
			});
			statementView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Deletes at once, with no confirmation; later rows move up one and are
					// renumbered on redraw.
					texts.remove(position);
					notifyDataSetChanged();
					ToastUtils.showLongToast(context, "删除成功");
					return true;
				}
			});
			return itemView;
		}
	}


	private void submitBullets() {

	}

	/**
	 * Creates an empty bullet from the entered name and selects it, so the text list shown
	 * afterwards is its new empty list.
	 */
	private void showAddBulletDialog() {
		new InputDialog(activity).showEmpty(new InputDialog.SubmitListener() {
			@Override
			public void onSubmit(String result) {
				LanguageBulletInfo info = new LanguageBulletInfo();
				// id -1, size 0 and the text JSON [] mark a bullet that exists only on this screen
				// so far.
				info.id = -1;
				info.size = 0;
				info.textJson = "[]";
				info.languageBulletName = result;
				info.textList = new ArrayList<>();
				bulletAdapter.addBullet(info);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up every view in it.
		setContentView(R.layout.add_language_bullet_activity);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.commit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_commit) {
			// Only the texts of the bullet shown now are checked, not every bullet.
			if (textAdapter.countSensitiveWords() == 0) {
				submitBullets();
			} else {
				// The second button, 强制提交, submits even though flagged texts remain; 确定 just
				// closes the dialog.
				createAlertDialog("提交失败", "注意：有敏感字", "确定", null, "强制提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitBullets();
					}
				}).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the files of the chosen category as a horizontal row with one highlighted entry, and
	 * reports each new selection by file name and position.
	 */
	public class JsonFileAdapter extends BaseQuickAdapter<JsonFileInfo, BaseViewHolder> {
		private int selectedIndex;
		private ValueCallback selectionListener;

		public JsonFileAdapter(int layout) {
			super(layout);
			selectedIndex = 0;
		}

		@Override
		public int getItemCount() {
			// Counts jsonFiles instead of the base adapter's data, so clearFiles empties the row
			// without touching getData().
			return jsonFiles.size();
		}

		@Override
		protected void convert(BaseViewHolder helper, final JsonFileInfo item) {
			final int position = helper.getAdapterPosition();
			RelativeLayout layout = helper.getView(R.id.json_file_layout);
			TextView titleView = helper.getView(R.id.json_file_name);
			View view = helper.getView(R.id.tagview);
			titleView.setText((position + 1) + "." + item.filename);
			int color, visible;
			// The selected entry shows the tag view and a sky-blue background; the others hide it
			// and use the rect_jellybean drawable.
			if (selectedIndex == position) {
				visible = View.VISIBLE;
				color = R.color.color_text;
				titleView.setTextColor(ContextCompat.getColor(activity, color));
				layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_sky_blue));
			} else {
				visible = View.INVISIBLE;
				color = R.color.black;
				titleView.setTextColor(ContextCompat.getColor(activity, color));
				layout.setBackgroundResource(R.drawable.rect_jellybean);
			}
			view.setVisibility(visible);
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the selected file again does not reload its bullets.
					if (selectedIndex != position) {
						selectedIndex = position;
						notifyDataSetChanged();
						if (selectionListener != null) {
							selectionListener.onValue(item.filename, position);
						}
					}

				}
			});
		}

		public void setSelectionListener(ValueCallback selectionListener) {
			this.selectionListener = selectionListener;
		}

		/**
		 * A non-empty list resets the selection to the first file and reports it, which loads its
		 * bullets; an empty list reports position -1 with no name. Both paths call the listener
		 * without a null check.
		 */
		public void setJsonFiles(List<JsonFileInfo> list) {
			if (list.size() > 0) {
				selectedIndex = 0;
				getData().clear();
				getData().addAll(list);
				notifyDataSetChanged();
				selectionListener.onValue(list.get(selectedIndex).filename, selectedIndex);
			} else {
				selectionListener.onValue(null, -1);
			}
		}

		/**
		 * Clears the activity's jsonFiles, which after a load is the list that was passed in, so
		 * getSelectedFile cannot be used until the next load.
		 */
		public void clearFiles() {
			jsonFiles.clear();
			notifyDataSetChanged();
		}

		/**
		 * Throws if jsonFiles is empty; the long-press handler checks for that before calling.
		 */
		public JsonFileInfo getSelectedFile() {
			return jsonFiles.get(selectedIndex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired with the resume call in onResume.
		AnalyticsEvents.onPausePage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsEvents.onResumePage(this);
	}
}
