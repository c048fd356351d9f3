package app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.aldenex.smartinput.R;

public class BaseDialog extends Dialog {

    public Context context;
    public Handler handler = new Handler();

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
        this.context = context;
    }
}
