// Stand-in for the com.linchaolong ImagePicker library, written for this project.
// startGallery hands on to the platform's picture picker (ACTION_GET_CONTENT image/*), startCamera
// to the platform's camera (MediaStore.ACTION_IMAGE_CAPTURE, asking for the CAMERA permission
// first when the app declares it and it is not yet granted). The caller forwards onActivityResult
// and onRequestPermissionsResult here. The picture is copied into the app's cache and reported to
// Callback.onPickImage as a file:// Uri; with setCropImage(true) a square centre crop of it is
// also saved there and reported to Callback.onCropImage.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    // 请求码取得比较偏，避免和调用方自己的请求码相同
    private static final int REQUEST_GALLERY = 0x3A01;
    private static final int REQUEST_CAMERA = 0x3A02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3A03;
    /** 裁剪图的最大边长 */
    private static final int CROP_SIZE = 800;

    private boolean mCropImage;
    private Callback mCallback;
    /** 拍照时交给相机写入的位置，为空时相机只返回缩略图 */
    private Uri mCameraOutput;

    public interface Callback {
        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);
    }

    public void setCropImage(boolean cropImage) {
        mCropImage = cropImage;
    }

    public void startGallery(Activity activity, Callback callback) {
        mCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void startCamera(Activity activity, Callback callback) {
        mCallback = callback;
        if (declaresPermission(activity, Manifest.permission.CAMERA)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 授权结果回到 onRequestPermissionsResult 后再打开相机
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        openCamera(activity);
    }

    private void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraOutput = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mCameraOutput = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // 没有存储权限时插入失败，相机只返回缩略图
            mCameraOutput = null;
        }
        if (mCameraOutput != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutput);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static boolean declaresPermission(Activity activity, String permission) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (permission.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        Uri cameraOutput = mCameraOutput;
        if (requestCode == REQUEST_CAMERA) {
            mCameraOutput = null;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (cameraOutput != null && requestCode == REQUEST_CAMERA) {
                // 取消拍照时删掉事先插入的空记录
                activity.getContentResolver().delete(cameraOutput, null, null);
            }
            return;
        }
        File picked = null;
        if (requestCode == REQUEST_GALLERY) {
            if (data != null && data.getData() != null) {
                picked = copyToCache(activity, data.getData());
            }
        } else if (cameraOutput != null) {
            picked = copyToCache(activity, cameraOutput);
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            picked = saveBitmap(activity, (Bitmap) data.getExtras().get("data"), "camera");
        }
        if (picked == null || mCallback == null) {
            return;
        }
        mCallback.onPickImage(Uri.fromFile(picked));
        if (mCropImage) {
            // Unlike the library, which opens a crop screen for the user, this stub crops the
            // centre square by itself. For example, a 4000x3000 photo gets inSampleSize 2 (3000/4
            // = 750 is below 800), so it decodes to 2000x1500. The crop takes a 1500 square from x
            // = 250, which is then scaled down to 800x800.
            File cropped = cropSquare(activity, picked);
            if (cropped != null) {
                mCallback.onCropImage(Uri.fromFile(cropped));
            }
        }
    }

    private static File cacheFile(Activity activity, String prefix) {
        File dir = new File(activity.getCacheDir(), "image_picker");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    private static File copyToCache(Activity activity, Uri uri) {
        File file = cacheFile(activity, "pick");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static File saveBitmap(Activity activity, Bitmap bitmap, String prefix) {
        File file = cacheFile(activity, prefix);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /** 取图片中间的正方形，缩到 CROP_SIZE 以内 */
    private static File cropSquare(Activity activity, File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= CROP_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > CROP_SIZE) {
            square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        }
        return saveBitmap(activity, square, "crop");
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
