/*
 * Edits display options for one image and returns them as a picture-type StickerInfo: shape,
 * corner radius, filter, mirror, stroke width, color and alpha. initialize calls initViews first,
 * which binds views, fills both spinners and builds filterList. It then either starts fresh from a
 * "filePath" extra or fills the form from a passed "psInfo". Changing the filter reloads the Glide
 * preview with the current mirror state. The confirm button calls saveResult, which reads every
 * control into a new StickerInfo and returns it under "psInfo" with the file URI as data.
 */
package com.evlalor.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenex.smartinput.R;
import app.ui.base.BaseActivity;
import app.sticker.editor.FilterUtils;
import app.sticker.editor.model.FilterType;
import app.sticker.editor.model.ImageConfig;
import app.sticker.editor.model.MaterialType;
import app.sticker.editor.model.ShapeType;
import app.sticker.editor.model.StickerInfo;
import app.widget.colorpicker.ColorPickerDialog;

import com.bubbleseekbar.BubbleSeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.colorpickerview.view.ColorPanelView;
import com.nicespinner.NiceSpinner;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AddPictureActivity extends BaseActivity {


    private Button confirmButton;

    private android.widget.ImageButton closeButton;
    private EditText roundEditText;

    private Switch strokeSwitch;
    private Switch mirrorSwitch;
    private com.colorpickerview.view.ColorPanelView textColorPanel;

    private NiceSpinner shapeSpinner;
    private NiceSpinner filterSpinner;
    private TextView roundLabel;
    private EditText strokeEditText;

    private BubbleSeekBar alphaSeekBar;
    private TextView alphaTextView;
    private ImageView imageView;
    private TextView titleTextView;

    /**
     * Built from the same names shown in the filter spinner, so spinner text can be mapped to a
     * FilterType and back to an index.
     */
    private List<FilterUtils> filterList;
    /**
     * Image being edited; set once in initialize and read by every preview reload and by the
     * confirm button.
     */
    private String filePath = null;
    /**
     * Set only in edit mode; setShape reads its radius, so it must be assigned before setShape
     * runs.
     */
    private StickerInfo psInfo;

    private boolean isNew = false;

    /**
     * Glide applies the given transformations together, in order. The memory cache is skipped,
     * while the disk cache keeps both the source and the transformed results.
     */
    private void loadImage(Uri uri, Transformation<Bitmap>... transformations) {


        Glide.with(activity)
                .load(uri)
                .transform(transformations)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * The dialog opens on the panel's current color; choosing writes back to the panel, and
     * cancelling leaves it unchanged, since saveResult later reads the panel directly.
     */
    private void showColorPicker(final AppCompatActivity activity, final ColorPanelView selectColorView) {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(selectColorView.getColor(), true);
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onColorSelected(int color) {
                selectColorView.setColor(color);
            }
        });
        colorPickerDialog.show(activity.getSupportFragmentManager());
    }

    private void initialize() {
        setTitle("");
        setSwipeBackEdgeTracking(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must come first: it binds views and builds filterList, which the edit branch uses. It
        // also sets the color panel to white, which the edit branch then overwrites.
        initViews();
        Serializable ps = getIntent().getSerializableExtra("psInfo");

        // With no psInfo the "filePath" extra must be present, since it is turned into a File
        // straight away.
        if (ps == null) {
            isNew = true;
            filePath = getIntent().getStringExtra("filePath");
            Uri uri = Uri.fromFile(new File(filePath));
            loadImage(uri, FilterUtils.createTransformation(this.activity, FilterType.None, false));
        } else {
            psInfo = (StickerInfo) ps;
            filePath = psInfo.config.path;
            // Shape goes first because setShape may reveal and fill the corner-radius field from
            // psInfo.radius.
            setShape(psInfo.config.shape);
            textColorPanel.setColor(psInfo.color);
            // The stroke switch stays off unless the stored width is positive; for example width 3
            // turns it on and shows "3", while 0 leaves it off and the text empty.
            strokeSwitch.setChecked(false);
            if (psInfo.strokeWidth > 0) {
                strokeSwitch.setChecked(true);
                strokeEditText.setText(String.valueOf(psInfo.strokeWidth));
            }
            mirrorSwitch.setChecked(psInfo.mirror);
            filterSpinner.setSelectedIndex(FilterUtils.indexOf(psInfo.config.filter, filterList));
            // Alpha is stored as the seek bar's progress value and shown with a percent sign, for
            // example 40 shows as "40%".
            alphaSeekBar.setProgress(psInfo.progress);
            alphaTextView.setText(psInfo.progress + "%");
            titleTextView.setText("图片修改");
            confirmButton.setText("修改");
            loadImage(Uri.fromFile(new File(filePath)), FilterUtils.createTransformation(this.activity, psInfo.config.filter, psInfo.mirror));
        }


    }

    private void initViews() {
        setFinishOnTouchOutside(false);
        titleTextView = (TextView) findViewById(R.id.add_picture_title);
        closeButton = (android.widget.ImageButton) findViewById(R.id.activity_add_picture_close);
        shapeSpinner = (NiceSpinner) findViewById(R.id.shape_NiceSpinner);
        filterSpinner = (NiceSpinner) findViewById(R.id.filter_NiceSpinner);
        roundLabel = (TextView) findViewById(R.id.round_text);
        roundEditText = (EditText) findViewById(R.id.round_editText);
        strokeSwitch = (Switch) findViewById(R.id.activity_switch_stroke);
        mirrorSwitch = (Switch) findViewById(R.id.activity_switch_mirror);
        textColorPanel = (com.colorpickerview.view.ColorPanelView) findViewById(R.id.activity_text_color_ColorPanelView);
        strokeEditText = (EditText) findViewById(R.id.stroke_editText);
        alphaSeekBar = (BubbleSeekBar) findViewById(R.id.bubbleSeekBar);
        alphaTextView = (TextView) findViewById(R.id.bg_alpha_textView);
        confirmButton = (Button) findViewById(R.id.add_picture_button);
        imageView = (ImageView) findViewById(R.id.add_picture_ImageView);

        // parseShape and setShape map exactly these strings to ShapeType values, so the labels
        // here and in both switches must stay identical.
        LinkedList<String> shapes = new LinkedList<>(Arrays.asList("矩形", "圆形", "椭圆", "圆角"));
        shapeSpinner.setDataSource(shapes);

        LinkedList<String> filters = new LinkedList<>(Arrays.asList("默认", "黑白", "卡通", "朦胧", "复古", "怀旧", "胶片", "像素化", "素描", "梦幻", "光泽", "油画", "隆重"));
        filterList = FilterUtils.fromNames(filters);
        filterSpinner.setItemNums(6);
        filterSpinner.setDataSource(filters);


        // The corner-radius label and field are shown only while the fourth shape label is
        // selected, and hidden for every other shape.
        shapeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int visibility;
                if (shapeSpinner.getSelectedItem().toString().equals("圆角")) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                roundLabel.setVisibility(visibility);
                roundEditText.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected text is resolved to a FilterType through filterList, and the
                // preview is redrawn with the current mirror switch state.
                FilterType filter = FilterUtils.findType(filterSpinner.getSelectedItem().toString(), filterList);
                loadImage(Uri.fromFile(new File(filePath)),
                        FilterUtils.createTransformation(activity, filter, mirrorSwitch.isChecked()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });


        // The label updates only when the finger lifts, not during a drag; saveResult reads
        // getProgress itself rather than this label.
        alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                alphaTextView.setText(progress + "%");

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {


            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });


        // Default color for a new image; edit mode replaces it with the stored color.
        textColorPanel.setColor(Color.WHITE);
        textColorPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(activity, textColorPanel);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.fromFile(new File(filePath));
                saveResult(uri);


            }
        });
    }

    /**
     * Any string not listed keeps the Rectangle default; the fourth label maps to
     * ShapeType.Circle.
     */
    public ShapeType parseShape(String shapeString) {

        ShapeType shapeType = ShapeType.Rectangle;

        switch (shapeString) {
            case "矩形":
                shapeType = ShapeType.Rectangle;
                break;
            case "圆形":
                shapeType = ShapeType.Round;
                break;
            case "椭圆":
                shapeType = ShapeType.Oval;
                break;
            case "圆角":
                shapeType = ShapeType.Circle;
                break;
            default:
        }
        return shapeType;
    }


    /**
     * Builds a new StickerInfo rather than changing the field of the same name. With the switch
     * off the stroke width is 0 whatever the text says; with it on, the text must parse as an
     * integer. The radius is parsed from its field whether or not that field is visible. The shape
     * is set on imageConfig after it is attached, which works because psInfo.config refers to that
     * same object.
     */
    public void saveResult(Uri uri) {

        StickerInfo psInfo = new StickerInfo();
        psInfo.materialType = MaterialType.picture;
        psInfo.progress = alphaSeekBar.getProgress();
        psInfo.color = textColorPanel.getColor();
        psInfo.strokeWidth = strokeSwitch.isChecked() ? Integer.parseInt(strokeEditText.getText().toString()) : 0;
        psInfo.mirror = mirrorSwitch.isChecked();
        psInfo.radius = Float.parseFloat(roundEditText.getText().toString());

        ImageConfig imageConfig = new ImageConfig();
        imageConfig.path = uri.getPath();

        imageConfig.filter = FilterUtils.findType(filterSpinner.getSelectedItem().toString(), filterList);
        psInfo.config = imageConfig;
        imageConfig.shape = parseShape(shapeSpinner.getSelectedItem().toString());

        Intent intent = new Intent();
        intent.setData(uri);
        Bundle bundle = new Bundle();
        bundle.putSerializable("psInfo", psInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }


    /**
     * Maps ShapeType back to the spinner labels used by parseShape. Only for the fourth label does
     * it reveal the radius field and fill it with the integer part, so a stored 12.7 shows as
     * "12".
     */
    public void setShape(ShapeType shape) {
        String shapeStr = "矩形";
        switch (shape) {
            case Rectangle:
                shapeStr = "矩形";
                break;
            case Round:
                shapeStr = "圆形";
                break;
            case Oval:
                shapeStr = "椭圆";
                break;
            case Circle:
                shapeStr = "圆角";
                break;
        }
        shapeSpinner.setSelectedIndex(shapeStr);

        if (shapeStr.equals("圆角")) {
            roundLabel.setVisibility(View.VISIBLE);
            roundEditText.setVisibility(View.VISIBLE);
            roundEditText.setText(String.valueOf((int) psInfo.radius));
        }
    }

    /**
     * Every exit, including the close button and saveResult, uses the same pair of transition
     * animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_push_transparent, R.anim.activity_push_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_picture);
        initialize();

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
