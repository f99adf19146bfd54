/*
 * Wraps the multipicker gallery and camera pickers for an Activity or support Fragment host, and
 * can optionally crop the picked image to a square before reporting it. A pick starts in
 * pickFromGallery or pickFromCamera. The host must forward onActivityResult, and the helper
 * submits the result to the matching picker. The shared callback then either reports the thumbnail
 * path to the HelperListener or starts a crop, whose own result reports the same path. The camera
 * is started only once CAMERA permission is granted, which may happen later in
 * onRequestPermissionsResult. The camera path and thumbnail path survive host recreation through
 * onSaveInstanceState and onRestoreInstanceState.
 */
package cn.aldevia.common.airpurifier.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.List;

public class ImagePickerHelper {

    /**
     * Kept distinct from Picker.PICK_IMAGE_DEVICE and Picker.PICK_IMAGE_CAMERA so that
     * onActivityResult can tell the crop result apart from picker results.
     */
    private static final int CROP_REQUEST_CODE = 123;
    private static final int CAMERA_PERMISSION_CODE = 1234;

    private ImagePicker mImagePicker;
    private CameraImagePicker mCameraImagePicker;
    private PickerCreator mPickerCreator;
    private HelperListener mListener;

    /**
     * Value returned by CameraImagePicker.pickImage. It is needed to reinitialize a fresh camera
     * picker when the helper lost its picker before the camera result came back.
     */
    private String mReinitializePath;
    /**
     * Thumbnail of the first chosen image. The same path is reported whether or not a crop runs,
     * because the crop overwrites this file.
     */
    private String mThumbnailPath;

    /**
     * When true, a successful pick goes through cropRawPhoto before the listener hears of it.
     */
    private boolean needCrop;

    public interface HelperListener {
        void onImagePicked(String thumbnailPath);

        void onError(String error);

        void onPermissionDenied(String permission);
    }

    /**
     * Shared by both pickers, so gallery and camera results follow the same crop-or-report path.
     */
    private ImagePickerCallback mImagePickerCallback = new ImagePickerCallback() {
        @Override
        public void onImagesChosen(List<ChosenImage> list) {
            // An empty list does nothing: neither the listener nor the crop is called. With
            // several images, only the first is used.
            if (list.size() != 0) {
                mThumbnailPath = list.get(0).getThumbnailPath();

                // When cropping, the listener is told only after the crop result arrives under
                // CROP_REQUEST_CODE. The crop writes back over the thumbnail file itself; from
                // Android 7 the file goes out as a content uri of the picker's FileProvider.
                if (needCrop) {
                    Context context = mPickerCreator.getContext();
                    cropRawPhoto(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, context.getPackageName() + ".multipicker.fileprovider", new File(mThumbnailPath))
                            : Uri.fromFile(new File(mThumbnailPath)));
                } else {
                    if (mListener != null) {
                        mListener.onImagePicked(mThumbnailPath);
                    }
                }
            }
        }

        @Override
        public void onError(String s) {
            if (mListener != null) {
                mListener.onError(s);
            }
        }
    };

    /**
     * Cropping is off until setNeedCrop(true) is called.
     */
    public ImagePickerHelper(Activity activity) {
        mPickerCreator = new PickerCreator(activity);

        setNeedCrop(false);
    }

    public ImagePickerHelper(Fragment fragment) {
        mPickerCreator = new PickerCreator(fragment);

        setNeedCrop(false);
    }

    public void setListener(HelperListener listener) {
        mListener = listener;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    /**
     * Each call builds a new picker, replacing any earlier one, so only the latest pick's picker
     * receives the submitted result.
     */
    public void pickFromGallery() {
        mImagePicker = mPickerCreator.createImagePicker();
        mImagePicker.setImagePickerCallback(mImagePickerCallback);
        mImagePicker.pickImage();
    }

    public void pickFromCamera() {
        // Without the permission, nothing is launched here. The request's outcome arrives in
        // onRequestPermissionsResult, which starts the camera on grant.
        if (ContextCompat.checkSelfPermission(mPickerCreator.getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraImagePicker = mPickerCreator.createCameraImagePicker();
            mCameraImagePicker.setImagePickerCallback(mImagePickerCallback);
            // Kept so the result can still be processed if the helper or its picker is recreated
            // before the camera returns.
            mReinitializePath = mCameraImagePicker.pickImage();
        } else {
            mPickerCreator.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    /**
     * The same uri is passed as input and as EXTRA_OUTPUT, so the cropped image replaces the
     * thumbnail file in place.
     */
    private void cropRawPhoto(Uri uri) {
        Activity activity = mPickerCreator.getActivity();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        // A quarter of the screen width, used both as the 1:1 aspect and as the output size. For
        // example, a 1080-pixel-wide screen gives 270, so the crop is square and saved at 270x270.
        int size = (activity.getResources().getDisplayMetrics().widthPixels) / 4;
        intent.putExtra("aspectX", size);
        intent.putExtra("aspectY", size);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        // The cropped image is written to the output uri rather than returned inside the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The grant flags let the crop activity read and write the content uri handed out from
        // Android 7 on.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // A Fragment host starts the crop itself, so the result comes back to the fragment that
        // forwards it here.
        if (mPickerCreator.window instanceof Fragment) {
            ((Fragment) mPickerCreator.window).startActivityForResult(intent, CROP_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        }
    }

    /**
     * The gallery and camera pickers start their activities with Picker.PICK_IMAGE_DEVICE and
     * Picker.PICK_IMAGE_CAMERA; only results under those codes are submitted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a user cancel, goes to the listener's onError whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                // A null picker means this helper was rebuilt after the pick started, so a fresh
                // picker is made before submit.
                if (mImagePicker == null) {
                    mImagePicker = mPickerCreator.createImagePicker();
                    mImagePicker.setImagePickerCallback(mImagePickerCallback);
                }
                mImagePicker.submit(data);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (mCameraImagePicker == null) {
                    mCameraImagePicker = mPickerCreator.createCameraImagePicker();
                    // Reinitialize must come before submit so the new camera picker knows where
                    // the photo was written.
                    mCameraImagePicker.reinitialize(mReinitializePath);
                    mCameraImagePicker.setImagePickerCallback(mImagePickerCallback);
                }
                mCameraImagePicker.submit(data);
            } else if (requestCode == CROP_REQUEST_CODE) {
                // By now the crop has overwritten the thumbnail file, so the stored path already
                // points to the cropped image.
                if (mListener != null) {
                    mListener.onImagePicked(mThumbnailPath);
                }
            }
        } else {
            if (mListener != null) {
                mListener.onError("requestCode NOT RESULT_OK (now is " + requestCode + ")");
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays mean the request was interrupted, which counts as cancelled.
        if (requestCode == CAMERA_PERMISSION_CODE && grantResults.length > 0) {
            // Only the camera permission is ever requested under this code, so only the first
            // entry is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraImagePicker = mPickerCreator.createCameraImagePicker();
                mCameraImagePicker.setImagePickerCallback(mImagePickerCallback);
                mReinitializePath = mCameraImagePicker.pickImage();
            } else {
                if (mListener != null) {
                    mListener.onPermissionDenied(permissions[0]);
                }
            }

        }
    }

    /**
     * Null or empty paths are not written, and onRestoreInstanceState only reads keys that are
     * present.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(mReinitializePath)) {
            outState.putString("reinitialize_path", mReinitializePath);
        }
        if (!TextUtils.isEmpty(mThumbnailPath)) {
            outState.putString("thumbnail_path", mThumbnailPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the fields keep their current values.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("reinitialize_path")) {
                mReinitializePath = savedInstanceState.getString("reinitialize_path");
            }
            if (savedInstanceState.containsKey("thumbnail_path")) {
                mThumbnailPath = savedInstanceState.getString("thumbnail_path");
            }
        }
    }

    /**
     * The bound View.OnCreateContextMenuListener is shared by Activity and Fragment, so one field
     * can hold either host. Each method dispatches on the runtime type and returns null or does
     * nothing when the window is null or of another type.
     */
    private static class PickerCreator<T extends View.OnCreateContextMenuListener> {
        private T window;

        PickerCreator(T window) {
            this.window = window;
        }

        CameraImagePicker createCameraImagePicker() {
            if (null != window) {
                if (window instanceof Activity) {
                    return new CameraImagePicker((Activity) window);
                } else if (window instanceof Fragment) {
                    return new CameraImagePicker((Fragment) window);
                }
            }
            return null;
        }

        ImagePicker createImagePicker() {
            if (null != window) {
                if (window instanceof Activity) {
                    return new ImagePicker((Activity) window);
                } else if (window instanceof Fragment) {
                    return new ImagePicker((Fragment) window);
                }
            }
            return null;
        }

        Context getContext() {
            if (null != window) {
                if (window instanceof Activity) {
                    return (Activity) window;
                } else if (window instanceof Fragment) {
                    return ((Fragment) window).getContext();
                }
            }
            return null;
        }

        Activity getActivity() {
            if (null != window) {
                if (window instanceof Activity) {
                    return (Activity) window;
                } else if (window instanceof Fragment) {
                    // For a Fragment host this is its attached Activity, which cropRawPhoto uses
                    // for display metrics and as the fallback starter.
                    return ((Fragment) window).getActivity();
                }
            }
            return null;
        }

        /**
         * A Fragment host requests through the fragment itself, so the result is delivered to the
         * fragment's onRequestPermissionsResult.
         */
        void requestPermissions(String[] permissions, int cameraRequestCode) {
            if (null != window) {
                if (window instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) window, permissions, cameraRequestCode);
                }
                if (window instanceof Fragment) {
                    ((Fragment) window).requestPermissions(permissions, cameraRequestCode);
                }
            }
        }
    }

}
