/*
 * A card view showing an image with a title and subtitle. The constructors that take attributes
 * inflate the layout into the frame itself; bind then fills in the texts and passes the image URL
 * to Glide. One listener given to setOnClickListener serves both the whole card and the image.
 */
package com.aldenex.smartinput.controllers;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.aldenex.smartinput.R;

public class PictureItemView extends FrameLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    private Context context;

    private OnClickListener clickListener;

    /**
     * Does not inflate the layout, so the child views stay null for instances created this way.
     */
    public PictureItemView(Context context) {
        super(context);
    }

    public PictureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PictureItemView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.picture_item_layout, this, true);

        imageView = (ImageView) findViewById(R.id.picture_item_image);
        titleView = (TextView) findViewById(R.id.picture_item_title);
        subtitleView = (TextView) findViewById(R.id.picture_item_subtitle);

        // The image handles its own taps, so this forwards them to the card's listener, passing
        // the ImageView as the view.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * A String goes to Glide as a URI or file path and an Integer as a drawable resource id; any
     * other type, null included, loads nothing.
     */
    private void loadImage(Object url) {
        RequestBuilder imageRequest;

        if (url instanceof String) {  // 加载网络图片或SD下文件
            String uri = (String) url;
            imageRequest = Glide.with(context).load(uri);
        } else if (url instanceof Integer){   // 加载资源文件图片
            int resourceId = (Integer) url;
            imageRequest = Glide.with(context).load(resourceId);
        } else {
            return;
        }

        imageRequest.into(imageView);
    }

    public void bind(String title, String subtitle, String url) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        loadImage(url);
    }

    public void setImageSize(Activity activity) {
        // Makes a square image half of the screen width minus 48dp: on a 1080 px screen where 48dp
        // comes to 144 px, (1080 - 144) / 2 = 468 px. The cast requires the image's parent in the
        // layout to be a LinearLayout.
        int imageSize = (DensityUtil.getScreenSize(activity).width - DensityUtil.dpToPx(activity, 48.0F)) / 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        imageView.setLayoutParams(params);

    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        this.clickListener = listener;
    }


}
