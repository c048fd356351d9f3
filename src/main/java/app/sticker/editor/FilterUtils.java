/*
 * Pairs editor labels with FilterType values by position, and draws a bitmap through the chosen
 * filter. Most filters are a ColorMatrix applied by a Paint, and Pixelate instead scales the image
 * down and back up. Mirroring is a negative horizontal scale on the same draw. The private Glide
 * transformation calls apply and keys its caches on type and mirror, so each combination is cached
 * separately.
 */
package app.sticker.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.sticker.editor.model.FilterType;

/**
 * 滤镜: a label paired with its FilterType, and the filters themselves as Glide transformations
 * that redraw a Bitmap through a ColorMatrix (像素化 by scaling), mirrored when asked.
 */
public class FilterUtils {
    /**
     * Each of the first three rows mixes red, green and blue into one output channel; the last row
     * keeps alpha unchanged.
     */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};

    public final String name;
    /**
     * Set once in the constructor; lookups below match on this type or on name.
     */
    public final FilterType type;

    public FilterUtils(String name, FilterType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Pairs each label with the FilterType of the same position.
     */
    public static List<FilterUtils> fromNames(List<String> names) {
        List<FilterUtils> list = new ArrayList<>();
        FilterType[] types = FilterType.values();
        // The shorter list decides the length: three labels give None, Gray and Cartoon, and
        // labels beyond the thirteen types are dropped.
        for (int i = 0; i < names.size() && i < types.length; i++) {
            list.add(new FilterUtils(names.get(i), types[i]));
        }
        return list;
    }

    public static int indexOf(FilterType type, List<FilterUtils> filters) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).type == type) {
                return i;
            }
        }
        // An unknown type falls back to position 0, the first filter in the list.
        return 0;
    }

    public static FilterType findType(String name, List<FilterUtils> filters) {
        for (FilterUtils filter : filters) {
            if (filter.name.equals(name)) {
                return filter.type;
            }
        }
        // Returns None when no label matches, including when the list is empty.
        return FilterType.None;
    }

    public static BitmapTransformation createTransformation(Context context, FilterType type, boolean mirror) {
        // The context is not passed on; the transformation holds only type and mirror.
        return new FilterTransformation(type, mirror);
    }

    /**
     * Draws source through the filter, mirrored horizontally when mirror is set.
     */
    public static Bitmap apply(Bitmap source, FilterType type, boolean mirror) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (type == FilterType.Pixelate) {
            // Drops to one sixteenth of each side with no smoothing, at least one pixel. For
            // example, 100 by 50 becomes 6 by 3, and scaling back to 100 by 50 leaves blocks about
            // 16 pixels wide.
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / 16), Math.max(1, height / 16), false);
            source = Bitmap.createScaledBitmap(small, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths colour sampling when the matrix draws the source; the pixel
        // blocks already exist in source by this point.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix colorMatrix = colorMatrix(type);
        // A null matrix (None, Pixelate and any other unlisted type) draws the source unchanged
        // apart from mirroring.
        if (colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        Matrix matrix = new Matrix();
        if (mirror) {
            // A negative x scale around width / 2 flips the image across its vertical centre line.
            // With width 100, a pixel at x = 10 lands at x = 90.
            matrix.setScale(-1, 1, width / 2f, 0);
        }
        // The result always has the source's size and ARGB_8888 format; the source bitmap is not
        // modified.
        new Canvas(result).drawBitmap(source, matrix, paint);
        return result;
    }

    private static ColorMatrix colorMatrix(FilterType type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case Gray:
                // Saturation 0 gives each pixel the same value in all three channels, that is
                // grey.
                m.setSaturation(0);
                break;
            case Cartoon:
                m.setSaturation(1.8f);
                // postConcat applies its argument after the current matrix, so saturation is
                // boosted first and contrast is applied to the boosted colours.
                m.postConcat(contrast(1.4f, 0));
                break;
            case Haze:
                // set copies the values, so m no longer holds its identity setup.
                m.set(contrast(0.7f, 40));
                break;
            case Retro:
                // Retro is sepia alone; Nostalgia adds a lower-contrast, brighter pass on top.
                m.set(SEPIA);
                break;
            case Nostalgia:
                m.set(SEPIA);
                m.postConcat(contrast(0.8f, 25));
                break;
            case Film:
                // Each channel becomes 255 minus its value while alpha is kept, which inverts the
                // colours; 0 becomes 255 and 200 becomes 55.
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case Sketch:
                m.setSaturation(0);
                // Grey first, then doubled contrast around mid grey, pushing most pixels towards
                // black or white.
                m.postConcat(contrast(2f, 0));
                break;
            case Dream:
                m.setSaturation(0.7f);
                m.postConcat(contrast(1f, 30));
                break;
            case Gloss:
                m.set(contrast(1.2f, 20));
                break;
            case OilPainting:
                m.setSaturation(1.6f);
                m.postConcat(contrast(1.2f, 0));
                break;
            case Grand:
                m.setSaturation(1.3f);
                ColorMatrix warm = new ColorMatrix();
                // Red is multiplied by 1.2, green by 1.05 and blue by 0.85, which warms the
                // picture after the saturation boost.
                warm.setScale(1.2f, 1.05f, 0.85f, 1);
                m.postConcat(warm);
                break;
            default:
                return null;
        }
        return m;
    }

    /**
     * Scales each colour channel by c around the middle grey, then adds add.
     */
    private static ColorMatrix contrast(float c, float add) {
        // The offset keeps 128 fixed before add. For c = 1.4 and add = 0, t = -51.2, so 128 stays
        // 128 and 200 becomes 228.8; results outside 0 to 255 are clamped by the colour filter.
        float t = (1 - c) * 128 + add;
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }

    private static class FilterTransformation extends BitmapTransformation {
        private final FilterType type;
        private final boolean mirror;

        FilterTransformation(FilterType type, boolean mirror) {
            // null becomes None here so hashCode and the cache key never call methods on a null
            // type.
            this.type = type == null ? FilterType.None : type;
            this.mirror = mirror;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The pool and the requested size are not used; the output keeps the input's
            // dimensions.
            return apply(toTransform, type, mirror);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key text contains the enum name and the mirror flag, so for example Gray with
            // mirroring and Gray without it are stored as separate disk cache entries.
            messageDigest.update(("app.sticker.filter." + type + "." + mirror).getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses the same two fields as the disk key and hashCode, which Glide's memory
            // cache needs to stay consistent.
            return o instanceof FilterTransformation && ((FilterTransformation) o).type == type && ((FilterTransformation) o).mirror == mirror;
        }

        @Override
        public int hashCode() {
            // The type's hash is doubled and the mirror flag fills the low bit, so the same type
            // mirrored and not mirrored get different hashes.
            return type.hashCode() * 2 + (mirror ? 1 : 0);
        }
    }
}
