package app.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.util.DensityUtil;
import com.aldenex.smartinput.R;

public class ToolbarActivity extends BaseActivity {

    private CardView backButton;
    private FrameLayout titleContainer;
    private TextView titleView;
    private boolean backOverridden;

    private void addTitleView() {
        titleView = new TextView(activity);
        titleView.setTextSize(18);
        titleView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        int dp8 = DensityUtil.dpToPx(activity, 8);
        titleView.setPadding(dp8, 0, dp8, 0);
        titleContainer.addView(titleView, params);
    }

    private void initToolbar() {
        View view = inflateToolbarView(R.layout.action_bar_layout);

        backButton = (CardView) view.findViewById(R.id.action_bar_back);
        titleContainer = (FrameLayout) view.findViewById(R.id.action_bar_title_layout);
        titleView = (TextView) view.findViewById(R.id.action_bar_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backOverridden) {
                    ToolbarActivity.this.onBackClicked(view);
                } else {
                    finish();
                }
            }
        });
        addTitleView();
    }

    protected void onBackClicked(View backButton) {

    }

    protected void setBackOverridden(boolean overridden) {
        this.backOverridden = overridden;
    }

    public View inflateContentLayout(int layoutResId) {
        titleContainer.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(layoutResId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        titleContainer.addView(view, params);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        initToolbar();
    }

    /**
     * The toolbar, with its own back button, is already built in onCreate.
     */
    @Override
    public void setupToolbar() {
    }

    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

}
