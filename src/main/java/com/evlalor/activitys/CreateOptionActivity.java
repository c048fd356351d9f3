/*
 * Lets the user build a background image in one of three modes chosen by radio button: a solid
 * color, a transparent fill, or a picked picture that is cropped by CropImageActivity. The
 * launching intent supplies a title, an isEnabled flag and a size, which prefill the width and
 * height fields and lock or unlock them. On OK, the color modes render and save a bitmap on a
 * worker thread, while the picture mode reuses the cropped file. In every case finishWithResult
 * hands the file URI, an alpha ratio and the size back to the caller. A spinner holding ".jpg" or
 * ".png" decides the saved file's format and is kept in step with the chosen mode and color.
 */
package com.evlalor.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.colorpicker.dialog.ColorPickerDialog;
import app.util.CommonUtils;
import app.util.IntentUtils;
import com.app.ui.callback.ActivityResultCallback;
import app.common.core.image.ImageGenerator;
import app.ui.base.BaseActivity;
import app.picker.GlideImageLoader;
import app.picker.ImagePicker;
import com.aldenex.smartinput.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.colorpickerview.view.ColorPanelView;
import com.function.libs.beans.Size;
import com.nicespinner.NiceSpinner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class CreateOptionActivity extends BaseActivity {
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private TextView titleTextView;
    private TextView tipTextView;
    private TextView resolutionTextView;
    private NiceSpinner spinner;
    private String title;
    private ColorPanelView colorPanelView;
    private EditText heightEditText;
    private EditText widthEditText;
    private Button okButton;
    private ImageView imageView;
    /**
     * URI of the last cropped picture returned by CropImageActivity; it stays null until a crop
     * succeeds, and the OK button refuses the picture mode while it is null.
     */
    private Uri imageUri;
    /**
     * When false, the width and height fields are read-only, so a generated image keeps the
     * incoming size.
     */
    private boolean enabled;
    private ImageButton closeButton;
    /**
     * Color chosen for the solid mode, kept apart from the panel's color so that switching to
     * transparent and back restores it.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Size from the launching intent, replaced by the typed width and height when an image is
     * generated, and passed both to CropImageActivity and back to the caller.
     */
    private Size size;

    /**
     * 完成
     */
    private void finishWithResult(Uri uri) {
        // Modes 1 and 2 report the panel color's alpha, which is 0 in the transparent mode; the
        // picture mode always reports full opacity, 1.
        int checkedRadioButtonId = getCheckedRadioButton().getId();
        float alphaRatio;
        if (checkedRadioButtonId == R.id.create_option_radioButton1 || checkedRadioButtonId == R.id.create_option_radioButton2) {
            alphaRatio = alphaRatio(colorPanelView.getColor());
        } else {
            alphaRatio = 1;
        }
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra("alpha", alphaRatio);
        Bundle bundle = new Bundle();
        // The size travels as a Serializable in a bundle and holds whatever was last set: the
        // generated dimensions for the color modes, or the incoming size for the picture mode.
        bundle.putSerializable("size", size);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 颜色透明度比例
     */
    private float alphaRatio(int color) {
        // Color.alpha(Color.WHITE) is 255, so this maps alpha onto 0..1: alpha 255 gives 1.0,
        // alpha 128 gives about 0.502, and Color.TRANSPARENT gives 0.
        return (float) Color.alpha(color) / (float) Color.alpha(Color.WHITE);
    }

    /**
     * 生成图片
     */
    private void generateImage() {
        // Builds a fresh file name under the app's external Pictures folder from "picture_", the
        // result of CommonUtils.randomString(8) and the spinner's suffix, for example
        // ".../picture_<random>.png".
        final String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/picture_" + CommonUtils.randomString(8) + spinner.getSelectedItem().toString();
        // The panel color is captured here on the UI thread so the worker never reads views.
        final int color = colorPanelView.getColor();
        // Width and height are read on the UI thread before the worker starts. Empty or
        // non-numeric text is refused with a toast and the screen stays open.
        final int width, height;
        try {
            width = Integer.parseInt(widthEditText.getText().toString());
            height = Integer.parseInt(heightEditText.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "请输入宽和高", Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker assigns size before posting back, so finishWithResult sees the
                // dimensions just rendered.
                Bitmap bitmap = ImageGenerator.createBitmap(color, width, height);
                size = new Size(width, height);
                // The suffix picks the encoder: ".png" keeps the alpha channel, and any other
                // suffix is written as JPEG.
                if (path.endsWith(".png")) {
                    ImageGenerator.saveAsPng(bitmap, path);
                } else {
                    ImageGenerator.saveAsJpeg(bitmap, path);
                }
                // Finishing is posted to the UI thread because setResult and finish act on the
                // activity, and it runs only after the file has been written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri localUri = Uri.fromFile(new File(path));
                        finishWithResult(localUri);
                    }
                });
            }
        }).start();
    }


    private void readIntentExtras() {
        // Clears the title, hides the toolbar and turns off swipe-back edge tracking before the
        // intent extras are read.
        setTitle("");
        setSwipeBackEdgeTracking(false);
        if (getToolbar() != null) {
            getToolbar().hide();
        }
        title = getIntent().getStringExtra("title");
        enabled = getIntent().getBooleanExtra("isEnabled", false);
        // size stays null when the extra is missing, yet initViews reads size.width, so callers
        // are expected to send it.
        Serializable serializable = getIntent().getSerializableExtra("size");
        if (serializable != null) {
            size = (Size) serializable;
        }
        // Views are built only after title, enabled and size are known, because initViews writes
        // those values into the widgets.
        initViews();
    }

    private void initViews() {

        titleTextView = findViewById(R.id.create_option_title_textView);
        resolutionTextView = findViewById(R.id.create_option_resolution_textView);
        closeButton = findViewById(R.id.create_option_close);
        widthEditText = findViewById(R.id.create_option_text_width);
        heightEditText = findViewById(R.id.create_option_text_height);
        spinner = findViewById(R.id.create_option_Spinner);
        radioGroup = findViewById(R.id.create_option_radioGroup);
        radioButton1 = findViewById(R.id.create_option_radioButton1);
        radioButton2 = findViewById(R.id.create_option_radioButton2);
        radioButton3 = findViewById(R.id.create_option_radioButton3);
        tipTextView = findViewById(R.id.create_option_tip_modify);
        okButton = findViewById(R.id.create_option_button_ok);
        //默认选中第一个单选按钮
        radioButton1.setChecked(true);
        titleTextView.setText(title);
        //分辨率更新
        widthEditText.setText(String.valueOf(size.width));
        heightEditText.setText(String.valueOf(size.height));
        widthEditText.setEnabled(enabled);
        heightEditText.setEnabled(enabled);
        // Puts the cursor after the prefilled width text.
        widthEditText.setSelection(widthEditText.getText().length());
        if (!enabled) {
            resolutionTextView.setText("分辨率（贴图模式不支持自定义分辨率）");
        }
        //在spinner中添加两项
        LinkedList<String> list = new LinkedList<>(Arrays.asList(".jpg", ".png"));
        // Only these two suffixes are offered; generateImage and pickImage read the selected one
        // as the file extension.
        spinner.setDataSource(list);

        colorPanelView = findViewById(R.id.create_option_ColorPanelView);
        colorPanelView.setSize(10);
        imageView = findViewById(R.id.create_option_iamgeView);
        colorPanelView.setColor(selectedColor);
        //RadioGroup参加监听器
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //先重置所有RadioButton的状态
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    radioButton.setChecked(false);
                }
                // The tip is hidden for every mode and shown again only for the solid color mode.
                tipTextView.setVisibility(View.GONE);
                if (checkedId == R.id.create_option_radioButton1) {//选择单色背景
                    radioButton1.setChecked(true);
                    colorPanelView.setColor(selectedColor);
                    colorPanelView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    tipTextView.setVisibility(View.VISIBLE);
                    // An opaque color selects ".jpg" and a translucent one selects ".png".
                    selectSuffixForColor(selectedColor);
                } else if (checkedId == R.id.create_option_radioButton2) {//选择透明背景
                    radioButton2.setChecked(true);
                    // Only the panel shows transparent; selectedColor is untouched, so mode 1
                    // later restores the user's color.
                    colorPanelView.setColor(Color.TRANSPARENT);
                    // Forced to PNG, because a JPEG cannot store transparency.
                    spinner.setSelectedIndex(".png");
                    colorPanelView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else if (checkedId == R.id.create_option_radioButton3) {//选择自定义图片
                    radioButton3.setChecked(true);
                    RequestBuilder<Drawable> requestBuilder;
                    // Until a crop has succeeded, a placeholder drawable is shown instead, and
                    // tapping it starts pickImage.
                    if (imageUri == null) {
                        requestBuilder = Glide.with(activity).load(R.drawable.replace_add_picture).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    } else {
                        requestBuilder = Glide.with(activity).load(imageUri);
                    }
                    requestBuilder.into(imageView);
                    colorPanelView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // The picture mode starts from ".jpg"; a finished crop may then switch the
                    // spinner to the suffix CropImageActivity returns.
                    spinner.setSelectedIndex(".jpg");
                }
            }
        });
        //ColorPanelView监听器
        colorPanelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioButton = getCheckedRadioButton().getId();
                // The color picker opens only in solid color mode, so taps in the other modes do
                // nothing.
                if (checkedRadioButton == R.id.create_option_radioButton1) {
                    // The dialog opens on the panel's current color.
                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(colorPanelView.getColor(), true);
                    dialog.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onColorSelected(int color) {
                            colorPanelView.setColor(color);
                            // Stored so that switching modes and back keeps this color, and the
                            // suffix is then re-chosen for its alpha.
                            selectedColor = color;
                            selectSuffixForColor(selectedColor);
                        }
                    });
                    dialog.show(activity.getSupportFragmentManager());
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioButtonId = getCheckedRadioButton().getId();
                // The color modes build a new file. The picture mode returns the cropped file as
                // is, or shows a toast and stays open when nothing has been cropped yet.
                if (checkedRadioButtonId == R.id.create_option_radioButton1 || checkedRadioButtonId == R.id.create_option_radioButton2) {
                    generateImage();
                } else if (checkedRadioButtonId == R.id.create_option_radioButton3) {
                    if (imageUri != null) {
                        finishWithResult(imageUri);
                    } else {
                        Toast.makeText(activity, "未选择图片", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void pickImage() {
        // A single-selection picker that allows the camera but has no crop step of its own,
        // because cropping is done by CropImageActivity.
        Intent intent = ImagePicker.builder().setTitle("选择图片").setShowCamera(true).setSingleSelect(true).setCrop(false).setImageLoader(new GlideImageLoader()).createIntent(activity);
        startActivityWithCallback(intent, new ActivityResultCallback() {
            @Override
            public void onResult(Intent data) {
                // The picker returns its selection in "selectItems", and only the first path is
                // used.
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("selectItems");
                String path = selectedPaths.get(0);
                Intent intent = IntentUtils.newIntent(activity, CropImageActivity.class);
                // The current suffix, the picked path and the size are passed on, so the crop
                // screen starts on the same format and, when a size is present, locks its frame to
                // it.
                intent.putExtra("suffix", spinner.getSelectedItem().toString());
                intent.putExtra("filePath", path);
                Bundle bundle = new Bundle();
                bundle.putSerializable("size", size);
                intent.putExtras(bundle);
                activity.startActivityWithCallback(intent, new ActivityResultCallback() {
                    @Override
                    public void onResult(Intent data) {
                        // A null result leaves the previous imageUri and preview in place.
                        if (data != null) {
                            imageUri = data.getData();
                            Glide.with(activity).load(imageUri).into(imageView);
                            // The crop screen returns the format the user picked there, and the
                            // spinner follows it.
                            String suffix = data.getStringExtra("suffix");
                            //更新spinner的选中项
                            spinner.setSelectedIndex(suffix);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void selectSuffixForColor(int color) {
        // The ratio is exactly 1 only at alpha 255; alpha 254, for example, gives about 0.996 and
        // selects ".png".
        if (alphaRatio(color) != 1) {
            spinner.setSelectedIndex(".png");
        } else {
            spinner.setSelectedIndex(".jpg");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntentExtras, because its call to initViews looks the
        // views up.
        setContentView(R.layout.activity_create_option);
        readIntentExtras();
    }

    // Falls back to the last child when no button is checked
    public RadioButton getCheckedRadioButton() {
        // Returns the first checked child in group order; radioButton1 is returned from this
        // initial value only when the group has no children.
        RadioButton checkedRadioButton = radioButton1;
        int num = radioGroup.getChildCount();
        for (int i = 0; i < num; i++) {
            checkedRadioButton = (RadioButton) radioGroup.getChildAt(i);
            if (checkedRadioButton.isChecked()) {
                break;
            }
        }
        return checkedRadioButton;
    }
}
