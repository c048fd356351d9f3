/*
 * Makes Glide's RequestManager hand out GlideRequestBuilder instances and hold its default options
 * as GlideRequestOptions. The as() override is where builders are created. The load, asBitmap and
 * asDrawable overrides only narrow return types, and their casts hold only while the parent builds
 * those builders through as(). setRequestOptions converts any plain options on the way in.
 */
package com.aldenex.smartinput.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The default extension for the <code>RequestManager</code>.
 *
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(
            com.bumptech.glide.Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes this manager, its Glide instance and its context to the builder, so requests
        // started from the builder are bound to this manager.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer id) {
        return (GlideRequestBuilder<Drawable>) super.load(id);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // A plain RequestOptions is copied into a new GlideRequestOptions through apply, so the
        // stored options are always of the subclass; options already of that type are stored as
        // given.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }
}
