package com.cropimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cropimageview.callback.BitmapCallback;
import com.cropimageview.callback.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the repackaged crop-view library (own code): an ImageView that draws a crop frame of
 * the chosen ratio over its image (drag to move it), rotates the image, and saves the framed part,
 * scaled to the custom size if one is set, to a file.
 */
public class CropImageView extends ImageView {
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX = 1, customRatioY = 1;
    private int outputWidth, outputHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /** The frame as fractions of the image's width and height. */
    private final RectF frame = new RectF(0, 0, 1, 1);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        resetFrame();
    }

    /** The saved image is scaled to this size. */
    public void setCustomSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public void rotateImage(RotateType rotateType) {
        Bitmap source = getSourceBitmap();
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateType.degrees);
            setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
        }
    }

    public void saveToFile(Uri uri, Bitmap.CompressFormat format, BitmapCallback bitmapCallback, SaveCallback saveCallback) {
        Bitmap source = getSourceBitmap();
        if (source == null) {
            bitmapCallback.onFailure(new IllegalStateException("no image"));
            return;
        }
        int left = Math.round(frame.left * source.getWidth());
        int top = Math.round(frame.top * source.getHeight());
        int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(frame.width() * source.getWidth())));
        int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(frame.height() * source.getHeight())));
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        if (outputWidth > 0 && outputHeight > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
        }
        bitmapCallback.onSuccess(cropped);
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(format == null ? compressFormat : format, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        } catch (IOException e) {
            saveCallback.onFailure(e);
            return;
        }
        saveCallback.onSuccess(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (framePaint != null) { // null while the ImageView constructor sets android:src
            resetFrame();
        }
    }

    /** The largest centred frame of the mode's ratio; the whole image in FREE mode. */
    private void resetFrame() {
        Drawable drawable = getDrawable();
        float ratioX = cropMode == CropMode.CUSTOM ? customRatioX : cropMode.ratioX;
        float ratioY = cropMode == CropMode.CUSTOM ? customRatioY : cropMode.ratioY;
        frame.set(0, 0, 1, 1);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && ratioX > 0 && ratioY > 0) {
            float imageRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            float share = (ratioX / ratioY) / imageRatio;
            if (share < 1) {
                frame.set((1 - share) / 2, 0, (1 + share) / 2, 1);
            } else {
                frame.set(0, (1 - 1 / share) / 2, 1, (1 + 1 / share) / 2);
            }
        }
        invalidate();
    }

    private Bitmap getSourceBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(frame.left * drawable.getIntrinsicWidth(), frame.top * drawable.getIntrinsicHeight(),
                    frame.right * drawable.getIntrinsicWidth(), frame.bottom * drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(rect, framePaint);
        }
    }

    /** Dragging moves the frame inside the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            float dx = (event.getX() - lastX) / (values[Matrix.MSCALE_X] * drawable.getIntrinsicWidth());
            float dy = (event.getY() - lastY) / (values[Matrix.MSCALE_Y] * drawable.getIntrinsicHeight());
            frame.offset(Math.max(-frame.left, Math.min(1 - frame.right, dx)), Math.max(-frame.top, Math.min(1 - frame.bottom, dy)));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9), CUSTOM(0, 0);

        final int ratioX, ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateType {
        ROTATE_90D(90);

        final int degrees;

        RotateType(int degrees) {
            this.degrees = degrees;
        }
    }
}
