package app.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the repackaged image-picker library (own code): builds the intent of
 * ImagePickerActivity, whose result carries the picked files' paths as the string list
 * "selectItems".
 */
public class ImagePicker {
    public static final String EXTRA_SELECT_ITEMS = "selectItems";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String title;
        private boolean showCamera;
        private boolean singleSelect = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Offers the camera too, where the app holds the camera permission. */
        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setSingleSelect(boolean singleSelect) {
            this.singleSelect = singleSelect;
            return this;
        }

        /** This picker crops nothing: the app crops with its own screen. */
        public Builder setCrop(boolean crop) {
            return this;
        }

        /** The system's picker draws its own thumbnails. */
        public Builder setImageLoader(GlideImageLoader imageLoader) {
            return this;
        }

        public Intent createIntent(Activity activity) {
            return new Intent(activity, ImagePickerActivity.class)
                    .putExtra("title", title)
                    .putExtra("showCamera", showCamera)
                    .putExtra("singleSelect", singleSelect);
        }
    }
}
