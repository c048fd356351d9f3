/*
 * Crops the image at the intent's filePath and returns the saved crop to the caller. When the
 * intent carries a size, the crop frame is locked to that width and height and the ratio spinner
 * is hidden. Otherwise the user picks a ratio from the spinner, starting from free cropping. A
 * second spinner, seeded from the intent's suffix, picks JPEG or PNG. The crop button writes the
 * crop to a new file under the app's external Pictures folder and, once saving succeeds, finishes
 * with the file URI and the chosen suffix.
 */
package com.evlalor.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import app.util.CommonUtils;
import app.ui.base.BaseActivity;
import com.aldenex.smartinput.R;

import com.bumptech.glide.Glide;
import com.cropimageview.CropImageView;
import com.cropimageview.CropImageView.CropMode;
import com.cropimageview.callback.BitmapCallback;
import com.cropimageview.callback.SaveCallback;
import com.function.libs.beans.Size;
import com.nicespinner.NiceSpinner;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

public class CropImageActivity extends BaseActivity {
    /**
     * Set only on the spinner path; the size path sets CUSTOM directly on the view.
     */
    private CropMode cropMode;
    private CropImageView cropImageView;
    private NiceSpinner ratioSpinner;
    private NiceSpinner pngSpinner;
    private Button cropButton;
    private ImageButton rotateButton;
    private Size size;
    private String suffix;

    private void setup() {
        initContent();
    }

    private void initContent() {
        setTitle("裁剪图片");
        clearHomeClickListener();
        setSwipeBackEdgeTracking(false);
        cropImageView = findViewById(R.id.cropImageView);
        ratioSpinner = findViewById(R.id.crop_spinner);
        cropButton = findViewById(R.id.crop_button);
        pngSpinner = findViewById(R.id.crop_png_Spinner);
        rotateButton = findViewById(R.id.crop_rotate_button);

        String path = getIntent().getStringExtra("filePath");
        Serializable serializable = getIntent().getSerializableExtra("size");
        suffix = getIntent().getStringExtra("suffix");
        // A missing suffix defaults to ".jpg" so the format spinner always has a selection to
        // start from.
        if (suffix == null) {
            suffix = ".jpg";
        }
        if (serializable != null) {
            size = (Size) serializable;
            ratioSpinner.setVisibility(View.GONE);
            cropImageView.setCropMode(CropMode.CUSTOM);
            // Ratio and custom size are both given the same width and height; for example, 1080 by
            // 1920 gives a 9:16 frame.
            cropImageView.setCustomRatio(size.width, size.height);
            cropImageView.setCustomSize(size.width, size.height);
        } else {
            ratioSpinner.setVisibility(View.VISIBLE);
            LinkedList<String> list = new LinkedList<String>(Arrays.asList("1:1", "3:4", "4:3", "9:16", "16:9", "自定义"));
            ratioSpinner.setDataSource(list);
            // The "自定义" entry maps to FREE, so cropping starts unconstrained.
            cropMode = getCropModeByName("自定义");
            ratioSpinner.setSelectedIndex("自定义");
            cropImageView.setCropMode(cropMode);
            ratioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each new selection switches the frame at once, mapping the spinner's label
                    // through getCropModeByName.
                    CropMode cropMode = getCropModeByName(ratioSpinner.getSelectedItem().toString());
                    cropImageView.setCropMode(cropMode);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // This is only a default, because the crop button passes its own format, chosen from
        // pngSpinner, on every save.
        cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        // The filePath extra must be present; it is wrapped as a file URI for Glide to load into
        // the crop view.
        Uri localUri = Uri.fromFile(new File(path));
        Glide.with(activity).load(localUri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(cropImageView);
        LinkedList<String> list = new LinkedList<String>(Arrays.asList(".jpg", ".png"));
        pngSpinner.setDataSource(list);
        // Selection starts from the caller's suffix, so the crop keeps the caller's format unless
        // the user changes it here.
        pngSpinner.setSelectedIndex(suffix);

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the image a further 90 degrees.
                cropImageView.rotateImage(CropImageView.RotateType.ROTATE_90D);
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new name from "picture_", a random string and the selected suffix on
                // every click, for example ".../picture_<random>.jpg".
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/picture_" + CommonUtils.randomString(8) + pngSpinner.getSelectedItem().toString();
                Uri uri = Uri.fromFile(new File(path));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // ".png" selects PNG, which keeps transparency, and every other suffix is saved as
                // JPEG.
                if (path.endsWith(".png")) {
                    format = Bitmap.CompressFormat.PNG;
                }
                // The first callback covers the crop step and only reports failure; the result is
                // sent only from the save callback.
                cropImageView.saveToFile(uri, format, new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Toast.makeText(activity, "无效图片!", Toast.LENGTH_LONG).show();
                    }
                }, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Intent intent = new Intent();
                        intent.setData(uri);
                        // The suffix is returned so CreateOptionActivity can set its own spinner
                        // to match.
                        intent.putExtra("suffix", pngSpinner.getSelectedItem().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Toast.makeText(activity, "无效图片", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    public CropMode getCropModeByName(String modeName) {
        // A name outside the six labels also falls back to FREE.
        CropMode cropMode = CropMode.FREE;
        switch (modeName) {
            case "1:1":
                cropMode = CropMode.SQUARE;
                break;
            case "3:4":
                cropMode = CropMode.RATIO_3_4;
                break;
            case "4:3":
                cropMode = CropMode.RATIO_4_3;
                break;
            case "9:16":
                cropMode = CropMode.RATIO_9_16;
                break;
            case "16:9":
                cropMode = CropMode.RATIO_16_9;
                break;
            case "自定义":
                cropMode = CropMode.FREE;
                break;
        }
        return cropMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        setup();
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
