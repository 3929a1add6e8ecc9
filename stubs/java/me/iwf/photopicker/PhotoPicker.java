// Stand-in for the PhotoPicker library fork (me.iwf.photopicker): opens PhotoPickerActivity to choose one image file.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    /** Result extra: the chosen file's path. */
    public static final String KEY_CAMEAR_PATH = "CAMEAR_PATH";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /** The options travel to the picker as extras; it lists files only (no camera, preview or crop). */
    public static class PhotoPickerBuilder {

        private final Bundle options = new Bundle();

        public PhotoPickerBuilder setPhotoCount(int count) {
            options.putInt("MAX_COUNT", count);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putBoolean("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setOpenCamera(boolean openCamera) {
            options.putBoolean("OPEN_CAMERA", openCamera);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putBoolean("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setCrop(boolean crop) {
            options.putBoolean("CROP", crop);
            return this;
        }

        public PhotoPickerBuilder setCropXY(int x, int y) {
            options.putInt("CROP_X", x);
            options.putInt("CROP_Y", y);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
