package cn.aldevia.common.airpurifier.helper;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerHelperTest {

    /**
     * An interrupted camera permission request comes back with empty arrays (Android's documented
     * cancellation): nothing is picked and nothing is reported, instead of an
     * ArrayIndexOutOfBoundsException.
     */
    @Test
    public void interruptedPermissionRequestIsACancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final String[] reported = {null};
        ImagePickerHelper helper = new ImagePickerHelper(activity);
        helper.setListener(new ImagePickerHelper.HelperListener() {
            @Override
            public void onImagePicked(String thumbnailPath) {
                reported[0] = thumbnailPath;
            }

            @Override
            public void onError(String error) {
                reported[0] = error;
            }

            @Override
            public void onPermissionDenied(String permission) {
                reported[0] = permission;
            }
        });

        helper.onRequestPermissionsResult(1234, new String[0], new int[0]);

        assertNull(reported[0]);
    }
}
