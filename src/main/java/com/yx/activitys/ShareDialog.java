/*
 * Builds a bottom share picker. The public constructor inflates the layout, and buildContent
 * creates a second, themed ShareDialog that is the one actually shown; this outer instance holds
 * the context, view and listener. The title matches the content type, and the grid lists only the
 * channels that ShareItem.isAvailable accepts. Any pick closes the inner dialog and reports the
 * channel, while cancel, a tap on the root and back all report ShareChannel.NULL. setShareListener
 * has to run before the user can pick, because every path calls that listener.
 */
package com.yx.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import app.common.util.ui.ViewFinder;
import com.aldenex.smartinput.R;
import app.callback.ShareChannelCallback;
import app.common.types.ContentType;
import app.common.types.ShareChannel;
import app.common.types.ShareItem;

import com.yx.controllers.SocializeImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    private Context context;
    /**
     * Inner themed dialog: the one showShareDialog fills and shows, and the one each pick
     * dismisses.
     */
    private ShareDialog shareDialog;

    private ShareChannelCallback listener;

    private View contentView;

    /**
     * Dismisses first, then notifies the listener held by this outer instance.
     */
    private void onShareTargetPicked(ShareChannel shareChannel) {
        shareDialog.dismiss();
        listener.onChannelPicked(shareChannel);
    }

    private void buildContent(ContentType type, ShareChannel... channels) {
        // The private theme constructor leaves the inner dialog's own context, contentView and
        // listener null. All the handlers below run on this outer instance and read only its
        // fields.
        shareDialog = new ShareDialog(context, R.style.WXShareDialog);
        FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.wx_share_view_main_root);
        TextView textView = (TextView) contentView.findViewById(R.id.wx_share_view_root_content_title);
        GridView gridView = (GridView) contentView.findViewById(R.id.wx_share_view_root_content_gridView);
        TextView cancelTextView = (TextView) contentView.findViewById(R.id.wx_share_view_root_content_cancel);

        // The empty handler makes the title clickable, so a tap on it is consumed there instead of
        // reaching a clickable parent such as the root frame, whose handler cancels.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Any other content type keeps whatever title text the layout defines.
        if (type == ContentType.text) {
            textView.setText("分享文本");
        } else if (type == ContentType.url) {
            textView.setText("分享链接");
        } else if (type == ContentType.image) {
            textView.setText("分享图片");
        } else if (type == ContentType.emoji) {
            textView.setText("分享表情");
        }

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareTargetPicked(ShareChannel.NULL);
            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareTargetPicked(ShareChannel.NULL);
            }
        });

        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down acts, so one back press reports NULL once. The dialog is
                // non-cancelable, so back does not dismiss it a second time.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onShareTargetPicked(ShareChannel.NULL);
                }
                return false;
            }
        });

        // The adapter filters the channels for availability. Its own listener forwards each pick
        // to onShareTargetPicked, so picks follow the same dismiss-then-notify path.
        ShareItemAdapter adapter = new ShareItemAdapter(context, ShareItem.buildItems(channels));
        gridView.setAdapter(adapter);
        adapter.setItemShareListener(new ShareChannelCallback() {
            @Override
            public void onChannelPicked(ShareChannel shareChannel) {
                onShareTargetPicked(shareChannel);
            }
        });
    }

    public void showShareDialog() {
        // Call this once per loadContent, since addContentView attaches contentView on each call
        // and a view cannot have two parents.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareDialog.addContentView(contentView, layoutParams);
        Window dialogWindow = shareDialog.getWindow();
        // If the inner dialog has no window, nothing is shown at all.
        if (dialogWindow != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = dialogWindow.getWindowManager();
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // The window is made full width and height with y at the display height; on a display
            // 1920 pixels high, y becomes 1920.
            lp.y = metrics.heightPixels;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            shareDialog.onWindowAttributesChanged(lp);
            // Being non-cancelable, back and outside touches go only through the handlers set in
            // buildContent.
            shareDialog.setCancelable(false);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
        }
    }

    /**
     * The view and the inner dialog are built right away, so showShareDialog can follow as soon as
     * the listener is set.
     */
    public ShareDialog(Context context, ContentType type, ShareChannel... channels) {
        super(context);
        this.context = context;
        loadContent(type, channels);
    }

    private ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each call inflates a fresh view and replaces the inner dialog, dropping any earlier one.
     */
    public void loadContent(ContentType type, ShareChannel... channels) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.wx_share_dialog, null);
        buildContent(type, channels);
    }

    public void setShareListener(ShareChannelCallback listener) {
        this.listener = listener;
    }

    /**
     * Grid adapter over the available share items; tapping a cell's icon reports that item's
     * channel.
     */
    public class ShareItemAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ShareItem> items;

        private ShareChannelCallback listener;

        public ShareItemAdapter(Context context, List<ShareItem> items) {
            // Only items that ShareItem.isAvailable accepts are copied, so three requested
            // channels with one unavailable give a count of 2.
            this.items = new ArrayList<>();
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (ShareItem item : items) {
                if (ShareItem.isAvailable(context, item)) {
                    this.items.add(item);
                }
            }
        }

        public void setItemShareListener(ShareChannelCallback listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; getView reads the item list directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are refilled, and their click listener is replaced below, so a reused
            // cell reports its new item's channel.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wx_share_dialog_item, null);
            }

            final ShareItem item = items.get(position);
            SocializeImageView imageView = ViewFinder.find(convertView, R.id.wx_share_view_menu_item_image_view);
            TextView textView = ViewFinder.find(convertView, R.id.wx_share_view_menu_item_text_view);

            imageView.setImageResource(item.iconRes);
            imageView.setColors(Color.WHITE, 0xffd0d0d0);
            imageView.setBackgroundShape(SocializeImageView.SHAPE_ROUND);

            textView.setText(item.title);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelPicked(item.channel);
                }
            });

            return convertView;
        }
    }

}
