package app.colorpicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.colorpickerview.view.ColorPanelView;

/**
 * Stand-in for the repackaged colour-picker dialog (own code): a row of colours to tap and the
 * colour's hex code (#AARRGGBB with alpha, else #RRGGBB) to edit; OK hands the colour on.
 */
public class ColorPickerDialog extends DialogFragment {
    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.GRAY, Color.TRANSPARENT};
    private OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int color, boolean showAlpha) {
        return withArguments(new ColorPickerDialog(), color, showAlpha);
    }

    protected static <T extends ColorPickerDialog> T withArguments(T dialog, int color, boolean showAlpha) {
        Bundle arguments = new Bundle();
        arguments.putInt("color", color);
        arguments.putBoolean("showAlpha", showAlpha);
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "ColorPickerDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean showAlpha = requireArguments().getBoolean("showAlpha");
        final Context context = requireContext();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        LinearLayout swatches = new LinearLayout(context);
        final EditText hexInput = new EditText(context);
        hexInput.setText(toHex(requireArguments().getInt("color"), showAlpha));
        for (final int color : PALETTE) {
            if (showAlpha || Color.alpha(color) == 255) {
                ColorPanelView panel = new ColorPanelView(context, null);
                panel.setColor(color);
                panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hexInput.setText(toHex(color, showAlpha));
                    }
                });
                swatches.addView(panel, new LinearLayout.LayoutParams(0, 2 * padding, 1));
            }
        }
        layout.addView(swatches);
        layout.addView(hexInput);
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color;
                        try {
                            color = Color.parseColor(hexInput.getText().toString().trim());
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(context, "颜色无效", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (listener != null) {
                            listener.onColorSelected(showAlpha ? color : color | 0xFF000000);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private static String toHex(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    public interface OnColorSelectedListener {
        void onDismiss();

        void onColorSelected(int color);
    }
}
