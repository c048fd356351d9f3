package app.widget.colorpicker;

/**
 * Stand-in for the repackaged colour-picker library: the colour-picker dialog under the name and
 * listener that the picture-sticker screen uses (onCancel when closed with no colour chosen).
 */
public class ColorPickerDialog extends app.colorpicker.dialog.ColorPickerDialog {

    public static ColorPickerDialog newInstance(int color, boolean showAlpha) {
        return withArguments(new ColorPickerDialog(), color, showAlpha);
    }

    public void setOnColorSelectedListener(final OnColorSelectedListener listener) {
        setOnColorSelectedListener(new app.colorpicker.dialog.ColorPickerDialog.OnColorSelectedListener() {
            private boolean chosen;

            @Override
            public void onDismiss() {
                if (!chosen) {
                    listener.onCancel();
                }
            }

            @Override
            public void onColorSelected(int color) {
                chosen = true;
                listener.onColorSelected(color);
            }
        });
    }

    public interface OnColorSelectedListener {
        void onCancel();

        void onColorSelected(int color);
    }
}
