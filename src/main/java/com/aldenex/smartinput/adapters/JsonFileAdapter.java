/*
 * Binds each JsonFileInfo to a list row. The file name, description and author are shown as text,
 * and the cover image is loaded from logoUrl through Glide. A VIP badge's look depends on both the
 * item's isVip flag and whether LanguageBulletUtils reports the file as liked. LoadMoreModule
 * makes the base adapter's load-more support available.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VipBadge;

public class JsonFileAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<JsonFileInfo, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    private Context context ;

    public JsonFileAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonFileInfo item) {
        helper.setText(R.id.tvBulletFileName, item.filename);
        helper.setText(R.id.tvBulletDescription, item.detailed);
        helper.setText(R.id.tvBulletAuthor, item.author);
        TextView tvVip = helper.getView(R.id.tvBulletVip);
        // The liked state is looked up again on every bind, so it follows changes made elsewhere
        // once the row is redrawn.
        boolean isLiked = LanguageBulletUtils.hasLikeBulletFile(context, item);
        VipBadge.updateVipBadge(tvVip, isLiked, item.isVip);
        ImageView vImage = helper.getView(R.id.ivBulletCover);
        com.bumptech.glide.Glide.with(context).load(item.logoUrl) .apply(AppDataUtils.createImageOptions()).into(vImage);
    }
}
