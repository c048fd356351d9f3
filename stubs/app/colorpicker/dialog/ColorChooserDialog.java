package app.colorpicker.dialog;

/**
 * Stand-in for the repackaged colour-picker library: the colour-picker dialog under the name and
 * listener that the text-sticker screen uses.
 */
public class ColorChooserDialog extends ColorPickerDialog {

    public static ColorChooserDialog newInstance(int color, boolean showAlpha) {
        return withArguments(new ColorChooserDialog(), color, showAlpha);
    }

    public void setListener(final OnColorListener listener) {
        setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onDismiss() {
                listener.onDialogDismissed();
            }

            @Override
            public void onColorSelected(int color) {
                listener.onColorSelected(color);
            }
        });
    }

    public interface OnColorListener {
        void onColorSelected(int color);

        void onDialogDismissed();
    }
}
