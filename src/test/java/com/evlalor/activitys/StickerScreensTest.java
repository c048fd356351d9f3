/*
 * Each test starts a sticker screen with an explicit intent and extras, fills its views, clicks
 * its confirm button and reads the result intent and code through the Robolectric shadow.
 * `stripes` writes PNG inputs with known colours to the cache dir and `decode` reads outputs back,
 * so pixel colours and sizes can be asserted. `await` covers screens whose work finishes later on
 * the main looper. Native graphics mode makes bitmaps hold real pixels, which the colour checks
 * depend on.
 */
package com.evlalor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.aldenex.smartinput.R;
import com.function.libs.beans.Size;
import com.nicespinner.NiceSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.sticker.data.model.StickerType;
import app.sticker.editor.model.FilterType;
import app.sticker.editor.model.MaterialType;
import app.sticker.editor.model.ShapeType;
import app.sticker.editor.model.StickerInfo;

/** The sticker screens, each started by intent as a caller would, up to the result it hands back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StickerScreensTest {

    /** Runs the main looper until the condition holds (workers and Glide post back to it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idling plus a 10 ms sleep, roughly ten seconds, giving other
        // threads time to post back before the looper is drained again.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A condition still false after the last round fails here, so a hang becomes a test
        // failure.
        assertTrue(condition.getAsBoolean());
    }

    /** A PNG of vertical stripes, one per colour, each stripeWidth wide. */
    private static String stripes(String name, int stripeWidth, int height, int... colors) throws Exception {
        // Width is `stripeWidth` times the colour count: `stripes(..., 100, 100, RED, GREEN,
        // BLUE)` gives 300×100, and x = 150 maps to index 150 / 100 = 1, green.
        Bitmap bitmap = Bitmap.createBitmap(stripeWidth * colors.length, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, colors[x / stripeWidth]);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so colours read back exactly; the quality argument has no effect
            // for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void solidBackgroundOfTheGivenSizeAndFormat() throws Exception {
        Intent intent = intent(CreateOptionActivity.class).putExtra("title", "背景").putExtra("isEnabled", true)
                .putExtra("size", new Size(120, 80));
        // The 120×80 size only pre-fills the fields; the test then overwrites them.
        CreateOptionActivity activity = Robolectric.buildActivity(CreateOptionActivity.class, intent).setup().get();
        // a cleared size is refused and the screen stays open
        ((EditText) activity.findViewById(R.id.create_option_text_width)).setText("");
        activity.findViewById(R.id.create_option_button_ok).performClick();
        assertEquals("请输入宽和高", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.create_option_text_width)).setText("64");
        ((EditText) activity.findViewById(R.id.create_option_text_height)).setText("32");
        ((NiceSpinner) activity.findViewById(R.id.create_option_Spinner)).setSelectedIndex(".png");
        activity.findViewById(R.id.create_option_button_ok).performClick();
        // Finishing is polled because the click does not reach it synchronously.
        await(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = result.getData().getPath();
        assertTrue(path.endsWith(".png"));
        Bitmap image = decode(path);
        assertEquals(64, image.getWidth());
        assertEquals(32, image.getHeight());
        // A pixel well inside the 64×32 image is checked to confirm the fill colour is white.
        assertEquals(Color.WHITE, image.getPixel(10, 10));
        Size size = (Size) result.getSerializableExtra("size");
        assertEquals(64, size.width);
        assertEquals(32, size.height);
        // The fallback of 0 makes a missing alpha extra fail rather than pass.
        assertEquals(1f, result.getFloatExtra("alpha", 0), 0);
    }

    @Test
    public void imageCroppedToTheCallersRatio() throws Exception {
        // A 300×100 picture: red in x 0–99, green in 100–199, blue in 200–299.
        String source = stripes("stripes.png", 100, 100, Color.RED, Color.GREEN, Color.BLUE);
        Intent intent = intent(CropImageActivity.class).putExtra("filePath", source).putExtra("suffix", ".png")
                .putExtra("size", new Size(50, 50));
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        ImageView cropView = activity.findViewById(R.id.cropImageView);
        // The crop view's image arrives asynchronously, so cropping before it is set would have
        // nothing to work on.
        await(() -> cropView.getDrawable() != null);
        activity.findViewById(R.id.crop_button).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(".png", result.getStringExtra("suffix"));
        Bitmap cropped = decode(result.getData().getPath());
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        // the square frame is the middle of the 3:1 picture
        assertEquals(Color.GREEN, cropped.getPixel(5, 25));
        assertEquals(Color.GREEN, cropped.getPixel(45, 25));
    }

    @Test
    public void pictureStickerWithFilterAndShape() throws Exception {
        // An 80×40 picture, red on the left half and blue on the right.
        String path = stripes("picture.png", 40, 40, Color.RED, Color.BLUE);
        Intent intent = intent(AddPictureActivity.class).putExtra("filePath", path);
        AddPictureActivity activity = Robolectric.buildActivity(AddPictureActivity.class, intent).setup().get();
        ((NiceSpinner) activity.findViewById(R.id.shape_NiceSpinner)).setSelectedIndex("圆角");
        ((EditText) activity.findViewById(R.id.round_editText)).setText("12");
        ((NiceSpinner) activity.findViewById(R.id.filter_NiceSpinner)).setSelectedIndex("黑白");
        ((Switch) activity.findViewById(R.id.activity_switch_mirror)).setChecked(true);
        ((Switch) activity.findViewById(R.id.activity_switch_stroke)).setChecked(true);
        ((EditText) activity.findViewById(R.id.stroke_editText)).setText("3");
        // This screen sets its result on the click itself, so no waiting is needed.
        activity.findViewById(R.id.add_picture_button).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        StickerInfo info = (StickerInfo) result.getSerializableExtra("psInfo");
        assertEquals(MaterialType.picture, info.materialType);
        assertEquals(path, info.config.path);
        assertEquals(FilterType.Gray, info.config.filter);
        // The rounded-corner entry chosen in the spinner comes back as `ShapeType.Circle`, with
        // the typed 12 as its radius.
        assertEquals(ShapeType.Circle, info.config.shape);
        assertEquals(12f, info.radius, 0);
        assertEquals(3, info.strokeWidth);
        assertTrue(info.mirror);
        // The test never sets progress, so 100 is the value the screen supplies by default.
        assertEquals(100, info.progress);

        // Editing it again shows the picture grey and mirrored: blue's grey on the left.
        AddPictureActivity edit = Robolectric.buildActivity(AddPictureActivity.class,
                intent(AddPictureActivity.class).putExtra("psInfo", info)).setup().get();
        ImageView preview = edit.findViewById(R.id.add_picture_ImageView);
        await(() -> preview.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Sampling at a quarter and three quarters of the width lands inside the two original
        // halves.
        int left = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        int right = shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2);
        // Grey pixels have equal channels. After mirroring, blue's grey sits on the left, and the
        // test expects it to be darker than red's.
        assertEquals(Color.red(left), Color.blue(left));
        assertTrue(Color.red(left) < Color.red(right));
        // Confirming without changes must hand back the same shape, filter and radius.
        edit.findViewById(R.id.add_picture_button).performClick();
        StickerInfo again = (StickerInfo) shadowOf(edit).getResultIntent().getSerializableExtra("psInfo");
        assertEquals(ShapeType.Circle, again.config.shape);
        assertEquals(FilterType.Gray, again.config.filter);
        assertEquals(12f, again.radius, 0);
    }

    @Test
    public void textStickerAndTheEmptyFieldRefusal() throws Exception {
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class, intent(AddTextActivity.class)).setup().get();
        // Advancing the clock 20 ms lets work that the screen posts with a delay run before the
        // field state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        EditText width = activity.findViewById(R.id.activity_text_width);
        assertTrue(width.isEnabled());

        // Confirming with no text is refused with a toast and the screen stays open.
        activity.findViewById(R.id.activity_text_info_button_ok).performClick();
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((Switch) activity.findViewById(R.id.activity_switch_adaptive_size)).setChecked(true);
        // Turning on adaptive size disables the width field.
        assertFalse(width.isEnabled());
        ((EditText) activity.findViewById(R.id.activity_editText_text)).setText("你好\n贴纸");
        activity.findViewById(R.id.activity_checkbox_bold).performClick();
        activity.findViewById(R.id.activity_radioButton_center).performClick();
        activity.findViewById(R.id.activity_text_info_button_ok).performClick();

        StickerInfo info = (StickerInfo) shadowOf(activity).getResultIntent().getSerializableExtra("psInfo");
        assertEquals(StickerType.text, info.type);
        assertEquals("你好\n贴纸", info.textInfo.text);
        // The test never sets the size, so 20 is the screen's default.
        assertEquals(20, info.textInfo.textSize);
        assertTrue(info.textInfo.bold && info.textInfo.adaptiveSize);
        assertEquals(Layout.Alignment.ALIGN_CENTER, info.textInfo.alignment);
        // Width and height are not entered in the test, yet must come out positive.
        assertTrue(info.width > 0 && info.height > 0);
    }

    @Test
    public void aMissingOrEmptyAccessorySetIsReported() throws Exception {
        // unpacked once, but its folder is gone
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zhuangban.zip");
        assertTrue(zip.createNewFile());
        Robolectric.buildActivity(AccessoriesActivity.class, intent(AccessoriesActivity.class)).setup();
        await(() -> "无饰品".equals(ShadowToast.getTextOfLatestToast()));

        // Once the folder exists but is empty, a different toast is shown.
        assertTrue(new File(zip.getParentFile(), "zhuangban").mkdirs());
        AccessoriesActivity activity = Robolectric.buildActivity(AccessoriesActivity.class, intent(AccessoriesActivity.class)).setup().get();
        await(() -> "无饰品素材".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming with nothing chosen is refused and the screen stays open.
        activity.findViewById(R.id.accessories_button_ok).performClick();
        assertEquals("未选择饰品", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accessoryPickedFromTheUnzippedSet() throws Exception {
        // Neither the zip nor the folder is prepared here, yet the grid must still fill.
        AccessoriesActivity activity = Robolectric.buildActivity(AccessoriesActivity.class, intent(AccessoriesActivity.class)).setup().get();
        GridView grid = activity.findViewById(R.id.accessories_gridView);
        // Child views must exist, not just the adapter, because the test clicks a grid cell
        // directly.
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(4, grid.getAdapter().getCount());

        // Confirming before any pick keeps the screen open.
        activity.findViewById(R.id.accessories_button_ok).performClick();
        assertFalse(activity.isFinishing());

        // The chosen accessory shows in the preview with its mirror switch, which the result keeps.
        grid.getChildAt(1).performClick();
        Switch mirror = activity.findViewById(R.id.accessories_switch_mirror);
        // The preview appears asynchronously after the pick, so it is polled before the mirror
        // switch is used.
        await(() -> activity.findViewById(R.id.currentImageView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mirror.getVisibility());
        mirror.setChecked(true);
        activity.findViewById(R.id.accessories_button_ok).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        StickerInfo info = (StickerInfo) result.getSerializableExtra("psInfo");
        assertEquals(MaterialType.art, info.materialType);
        // The accessory path must point to an existing PNG, and the result's data must be that
        // same file as a Uri.
        assertTrue(info.config.path.endsWith(".png") && new File(info.config.path).isFile());
        assertEquals(Uri.fromFile(new File(info.config.path)), result.getData());
        assertEquals(FilterType.None, info.config.filter);
        assertTrue(info.mirror);
    }
}
