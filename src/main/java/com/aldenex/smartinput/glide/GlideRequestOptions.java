package com.aldenex.smartinput.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.f_2;

/**
 * The default extension for the <code>RequestOptions</code>.
 *
 */
public final class GlideRequestOptions extends f_2 implements Cloneable {
    /**
     * Every override narrows the return type, so chained calls keep the GlideRequestOptions type.
     */
    @Override
    public GlideRequestOptions F() {
        // Returns this after the super call instead of casting the superclass result.
        super.F();
        return this;
    }

    @Override
    public GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @Override
    public GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public GlideRequestOptions I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public GlideRequestOptions a(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(int id) {
        return (GlideRequestOptions) super.a(id);
    }

    @Override
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public GlideRequestOptions a(g_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.b_2 format) {
        return (GlideRequestOptions) super.a(format);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public <Y> GlideRequestOptions a(i<Y> option, Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public GlideRequestOptions a(n<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public GlideRequestOptions a(j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public GlideRequestOptions a(l downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.r.a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions a(Class<?> clazz) {
        return (GlideRequestOptions) super.a(clazz);
    }

    @Override
    public GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions a(n<Bitmap>... transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions b(int id) {
        return (GlideRequestOptions) super.b(id);
    }

    @Override
    public GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * Each cast assumes the superclass returns this instance or a copy of the same class. Any
     * other subclass would throw ClassCastException.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }
}
