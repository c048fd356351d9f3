package com.aldenex.smartinput.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k;
import com.bumptech.glide.o.h_2;
import com.bumptech.glide.o.m;
import com.bumptech.glide.r.f_2;

/**
 * The default extension for the <code>RequestManager</code>.
 *
 */
public class GlideRequestManager extends k {
    public GlideRequestManager(
            com.bumptech.glide.c_2 glide, h_2 lifecycle,
            m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.a(uri);
    }

    /**
     * Builds GlideRequestBuilder directly. The casts in the other overrides hold only if their
     * builders come through this method.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(this.a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(Integer id) {
        return (GlideRequestBuilder<Drawable>) super.a(id);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    protected void a(f_2 options) {
        // Options of any other class are wrapped into a new GlideRequestOptions, so the stored
        // options always have that type.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().a(options);
        }
        super.a(options);
    }

    @Override
    public GlideRequestBuilder<Bitmap> d() {
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    @Override
    public GlideRequestBuilder<Drawable> e() {
        return (GlideRequestBuilder<Drawable>) super.e();
    }
}
