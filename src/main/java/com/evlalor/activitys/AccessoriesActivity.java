/*
 * Shows a grid of sticker images unpacked from a bundled archive, lets the user pick one with an
 * optional mirror flag, and returns the choice to the caller as a StickerInfo. onCreate calls
 * initialize, which reads any incoming "psInfo" extra and hands it to initViews; that wires the
 * buttons and then starts loadStickers on a background thread. The thread extracts the archive on
 * first run and fills the shared stickers list. Back on the UI thread it then builds the
 * StickerAdapter, preselects the incoming sticker and previews it. Grid taps, the mirror switch
 * and the OK button each rebuild a StickerInfo from the adapter's selected path through buildInfo,
 * for loadImage to preview or returnResult to send back.
 */
package com.evlalor.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.smartinput.R;
import app.util.CommonUtils;
import app.util.LogUtil;
import app.ui.base.BaseActivity;
import app.common.util.ui.ViewFinder;
import com.aldenex.smartinput.helper.ZipFileUtils;
import app.sticker.editor.FilterUtils;
import app.sticker.editor.bean.StickerFile;
import app.sticker.editor.model.FilterType;
import app.sticker.editor.model.ImageConfig;
import app.sticker.editor.model.MaterialType;
import app.sticker.editor.model.ShapeType;
import app.sticker.editor.model.StickerInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessoriesActivity extends BaseActivity {

    private ImageButton closeButton;
    Switch mirrorSwitch;
    Button okButton;
    TextView titleTextView;
    private ImageView currentImageView;
    GridView gridView;
    StickerAdapter adapter;

    /**
     * Filled by the loader thread and then passed by reference to the adapter, so the adapter sees
     * exactly this list.
     */
    List<StickerFile> stickers = new ArrayList<>();
    /**
     * Position of the incoming sticker in the directory listing, used only to scroll the grid;
     * stays 0 when nothing matches.
     */
    int selectedIndex = 0;

    /**
     * Callback the adapter fires on a tap, carrying a StickerInfo built at that moment.
     */
    public interface OnStickerSelectedListener {
        void onSelected(StickerInfo info);
    }

    /**
     * Tracks the selection by file path, not by position, so the highlight follows the sticker
     * even when cell views are recycled.
     */
    public class StickerAdapter extends BaseAdapter {

        private List<StickerFile> stickers;
        private Context context;
        private OnStickerSelectedListener listener;
        /**
         * Null until a tap or setSelectedPath; the OK button and the mirror switch treat null as
         * "nothing chosen".
         */
        private String selectedPath;

        public StickerAdapter(Context context, List<StickerFile> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        /**
         * Reads the mirror switch at call time, so the same path gives a different result after a
         * toggle; the filter, shape and material type are always fixed as written here.
         */
        public StickerInfo buildInfo(String path) {

            StickerInfo stickerInfo = new StickerInfo();
            ImageConfig imageConfig = new ImageConfig();
            imageConfig.filter = FilterType.None;
            imageConfig.path = path;
            imageConfig.shape = ShapeType.Rectangle;
            stickerInfo.mirror = mirrorSwitch.isChecked();
            stickerInfo.materialType = MaterialType.art;
            stickerInfo.config = imageConfig;
            return stickerInfo;
        }

        public String getSelectedPath() {
            return selectedPath;
        }

        public void setOnSelectedListener(OnStickerSelectedListener listener) {
            this.listener = listener;

        }

        /**
         * Redraws the grid so the highlight moves to the new path.
         */
        public void setSelectedPath(String selectedPath) {
            this.selectedPath = selectedPath;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stickers.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view; a recycled one keeps its old image,
            // background and click listener, which is why all three are set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_layout, null);
            }
            final StickerFile sticker = stickers.get(position);


            ImageView imageView = ViewFinder.find(convertView, R.id.item_imageView);

            Glide.with(context)
                    .load(Uri.fromFile(new File(sticker.path)))
                    .into(imageView);

            // A recycled cell may still show the previous highlight, so the background is always
            // reset. For example, after tapping sticker B, A's cell compares unequal and turns
            // transparent while B's matches.
            convertView.setBackgroundResource(sticker.path.equals(selectedPath) ? R.drawable.selecte_item_bg : R.color.transparent);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fires before selectedPath changes; in this activity it only
                    // previews the image, so the order does not matter here.
                    if (listener != null) {
                        listener.onSelected(buildInfo(sticker.path));
                    }
                    selectedPath = sticker.path;
                    notifyDataSetChanged();
                }
            });

            return convertView;

        }
    }

    private void initViews(final StickerInfo ps) {
        closeButton = (ImageButton) findViewById(R.id.accessories_close);
        okButton = (Button) findViewById(R.id.accessories_button_ok);
        mirrorSwitch = (Switch) findViewById(R.id.accessories_switch_mirror);
        titleTextView = (TextView) findViewById(R.id.accessories_title_textView);
        currentImageView = (ImageView) findViewById(R.id.currentImageView);

        // The preview and the mirror switch stay hidden until the first successful loadImage makes
        // them visible.
        mirrorSwitch.setVisibility(View.GONE);
        currentImageView.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.accessories_gridView);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Acts only when a sticker is selected; buildInfo picks up the new switch state, so the
        // preview is redrawn mirrored or unmirrored.
        mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter.getSelectedPath() != null) {
                    StickerInfo info = adapter.buildInfo(adapter.getSelectedPath());
                    loadImage(info);
                }
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter stays null until stickers load and is never created when none are found,
                // so both checks run before building a result.
                if (adapter == null || adapter.getSelectedPath() == null) {
                    Toast.makeText(activity, "未选择饰品", Toast.LENGTH_LONG).show();
                    return;
                }
                StickerInfo info = adapter.buildInfo(adapter.getSelectedPath());
                returnResult(info);
            }
        });

        // Loading starts only after every listener is wired.
        loadStickers(ps);
    }

    private void loadStickers(final StickerInfo psinfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path ends with a separator so that file names from list() can be appended
                // directly below.
                String sourcePath = activity.getFilesDir() + File.separator + "zhuangban" + File.separator;
                File zipFile = new File(activity.getFilesDir(), "zhuangban.zip");
                // The copied zip doubles as a marker that extraction already happened. Copying and
                // unzipping run only once, and later launches read the directory as it is.
                if (!zipFile.exists()) {
                    new File(sourcePath).mkdirs();
                    CommonUtils.copyAsset(activity, "files/zhuangban.zip", zipFile.getPath());
                    ZipFileUtils.unzipFile(zipFile, sourcePath);
                }
                File sourceFolder = new File(sourcePath);
                // list() returns null when the directory is missing or unreadable, which the else
                // branch reports; name order is not guaranteed, and selectedIndex follows whatever
                // order comes back.
                String[] files = sourceFolder.list();
                if (files != null) {

                    for (int i = 0; i < files.length; i++) {
                        String file = files[i];


                        StickerFile stickerFile = new StickerFile();
                        stickerFile.path = sourcePath + file;
                        // The match is an exact string comparison of full paths, so the incoming
                        // path must have been built the same way as sourcePath + name.
                        if (psinfo != null && stickerFile.path.equals(psinfo.config.path)) {
                            selectedIndex = i;
                        }

                        stickers.add(stickerFile);
                    }

                    // The adapter and all views are touched only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (stickers.size() > 0) {
                                adapter = new StickerAdapter(activity, stickers);
                                gridView.setAdapter(adapter);
                                adapter.setOnSelectedListener(new OnStickerSelectedListener() {
                                    @Override
                                    public void onSelected(StickerInfo info) {
                                        loadImage(info);
                                    }
                                });
                                okButton.setText("添加");
                                titleTextView.setText("添加饰品");
                                // Edit mode: setChecked fires the switch listener only if the
                                // value changes, and at this point selectedPath is still null, so
                                // that listener does nothing. The preview comes from
                                // loadImage(psinfo) instead, and setSelectedPath then highlights
                                // the cell.
                                if (psinfo != null) {
                                    okButton.setText("修改");
                                    titleTextView.setText("修改饰品");
                                    mirrorSwitch.setChecked(psinfo.mirror);
                                    loadImage(psinfo);
                                    adapter.setSelectedPath(psinfo.config.path);
                                }
                                LogUtil.log("pos = " + selectedIndex);
                                LogUtil.log("psinfo = " + psinfo);
                                // Scrolls to the incoming sticker, or to the first cell when there
                                // was no match.
                                gridView.setSelection(selectedIndex);
                            } else {
                                Toast.makeText(activity, "无饰品素材", Toast.LENGTH_LONG).show();
                            }

                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "无饰品", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void initialize() {
        setTitle("");
        setSwipeBackEdgeTracking(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Serializable ps = getIntent().getSerializableExtra("psInfo");
        StickerInfo psinfo = null;
        if (ps != null) {
            psinfo = (StickerInfo) ps;
        }
        initViews(psinfo);
    }

    /**
     * Applies the filter and mirror transformation from FilterUtils to the file at the config
     * path. Both listener methods return false, so Glide still handles the result and sets the
     * drawable into currentImageView itself. A load that never succeeds leaves the preview and
     * switch hidden.
     */
    public void loadImage(final StickerInfo ps) {
        Glide.with(activity)
                .asDrawable()
                .load(new File(ps.config.path))
                .transform(FilterUtils.createTransformation(activity, ps.config.filter, ps.mirror))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Posts the visibility change to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mirrorSwitch.setVisibility(View.VISIBLE);
                                currentImageView.setVisibility(View.VISIBLE);
                            }
                        });
                        return false;
                    }
                })
                .into(currentImageView);
    }

    /**
     * Returns the sticker under the same "psInfo" key that initialize reads, so a result can be
     * passed back in later for editing; the file URI goes in as the intent data.
     */
    public void returnResult(StickerInfo stickerInfo) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("psInfo", stickerInfo);
        intent.putExtras(bundle);
        intent.setData(Uri.fromFile(new File(stickerInfo.config.path)));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every exit, including the close button and returnResult, goes through here, so each one gets
     * the same slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_push_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);
        initialize();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
