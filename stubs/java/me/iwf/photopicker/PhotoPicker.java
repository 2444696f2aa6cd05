// Stand-in for the me.iwf PhotoPicker library, written for this project.
// PhotoPicker.builder()...start(activity, requestCode) opens PhotoPickerActivity, which hands on
// to the platform's picture picker (ACTION_GET_CONTENT image/*, several at once when allowed)
// and returns the chosen pictures to onActivityResult as an ArrayList<String> of file paths under
// KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int mPhotoCount = 9;
        private boolean mShowGif;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPhotoCount = photoCount;
            return this;
        }

        /** 系统相册自带拍照入口与否由系统决定，这里只接收参数 */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mShowGif = showGif;
            return this;
        }

        /** 系统相册没有预览开关，这里只接收参数 */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        /** 系统相册不能预先勾选，结果里只有这次选中的图片 */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, mPhotoCount);
            intent.putExtra(EXTRA_SHOW_GIF, mShowGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
