/*
 * Builds the TextPaint for a text sticker. Size is converted from sp to pixels with the activity's
 * display metrics, and colour, fake bold, underline and hollow are copied from the TextEditInfo.
 */
package app.sticker.paint;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import app.sticker.data.model.TextEditInfo;

/**
 * 文字贴纸的画笔: size (sp), colour, bold, underline and hollow (stroke only) of a TextEditInfo.
 */
public class TextPaintBuilder {

    public static TextPaint build(Activity activity, TextEditInfo textEditInfo) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textEditInfo.textColor);
        // COMPLEX_UNIT_SP follows the user's font scale; for example, 16 sp on a device with
        // scaled density 3 gives 48 px.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textEditInfo.textSize,
                activity.getResources().getDisplayMetrics()));
        textPaint.setFakeBoldText(textEditInfo.bold);
        textPaint.setUnderlineText(textEditInfo.underline);
        // Hollow text draws only its outline with STROKE; otherwise FILL paints the glyph
        // interiors.
        textPaint.setStyle(textEditInfo.hollow ? Paint.Style.STROKE : Paint.Style.FILL);
        return textPaint;
    }
}
