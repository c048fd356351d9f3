package com.aldenex.smartinput.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.e_2;

import java.io.File;

/**
 * Overrides narrow return types so chained calls stay GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {

    /**
     * The constructor is package-private, so builders come from this package, as
     * GlideRequestManager does.
     */
    GlideRequestBuilder(com.bumptech.glide.c_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The casts assume the superclass returns this object or one of the same runtime class.
     * Otherwise they throw ClassCastException.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> G() {
        return (GlideRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H() {
        return (GlideRequestBuilder<TranscodeType>) super.H();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> I() {
        return (GlideRequestBuilder<TranscodeType>) super.I();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(float value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int id) {
        return (GlideRequestBuilder<TranscodeType>) super.a(id);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.a(width, height);
    }

    /**
     * The Uri, File, Object, String and listener overloads ignore the superclass result and return
     * this.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a(Uri uri) {
        super.a(uri);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.b_2 format) {
        return (GlideRequestBuilder<TranscodeType>) super.a(format);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.a(key);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a(i<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(n<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.o.j strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(l downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.r.a_2<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(e_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(File file) {
        super.a(file);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Class<?> clazz) {
        return (GlideRequestBuilder<TranscodeType>) super.a(clazz);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.a(id);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object obj) {
        super.a(obj);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(String str) {
        super.a(str);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.a(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(n<Bitmap>... transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(int id) {
        return (GlideRequestBuilder<TranscodeType>) super.b(id);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(e_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.b(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e() {
        return (GlideRequestBuilder<TranscodeType>) super.e();
    }
}
