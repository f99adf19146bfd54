/*
 * Shows the result of adding a device. onCreate reads a result code from the intent extra
 * BUNDLE_ADD_DEVICE_RESULT and, for that code, sets the header image, center picture, title,
 * content text, which sections are visible, and the button label. The only action is the button,
 * which closes the screen with its exit transition. So a retry label and a confirm label both just
 * return to the previous screen.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.constant.Constant;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;

public class AddDeviceResultActivity extends BaseShowActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_result;
    }
    
    @Override
    protected boolean isDarkMode() {
        return false;
    }
    
    @BindView(R.id.result_top_img)
    AppCompatImageView resultTopImg;
    @BindView(R.id.result_normal_layout)
    LinearLayout resultNormalLayout;
    @BindView(R.id.result_center_img)
    AppCompatImageView resultCenterImg;
    @BindView(R.id.result_title)
    TextView resultTitle;
    @BindView(R.id.result_content)
    TextView resultContent;
    @BindView(R.id.result_already)
    LinearLayout resultAlready;
    @BindView(R.id.result_scan_error_layout)
    LinearLayout resultScanErrorLayout;
    @BindView(R.id.result_button)
    AppCompatButton resultButton;
    
    /**
     * Every state, including the ones labelled retry, ends the same way: the activity finishes
     * after its transition.
     */
    @OnClick(R.id.result_button)
    protected void button(){
        super.supportFinishAfterTransition();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the success code, so launching without the extra shows the
        // success screen.
        int resultState = getIntent().getIntExtra("BUNDLE_ADD_DEVICE_RESULT",Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS);
        // A code that matches no case leaves every view as it was inflated.
        switch (resultState){
            // no wifi
            case Constant.ADD_DEVICE_RESULT_NO_WIFI:
                // No Wi-Fi: error header, the no-Wi-Fi picture, explanatory text and a confirm
                // button. The already-added and scan-error sections are hidden.
                resultTopImg.setImageResource(R.mipmap.top_error_bg);
                resultNormalLayout.setVisibility(View.VISIBLE);
                resultCenterImg.setVisibility(View.VISIBLE);
                resultCenterImg.setImageResource(R.mipmap.nowifi_ic);
                resultTitle.setText(R.string.add_device_no_wifi_title);
                resultContent.setVisibility(View.VISIBLE);
                resultContent.setText(R.string.add_device_no_wifi_content);
                resultAlready.setVisibility(View.GONE);
                resultScanErrorLayout.setVisibility(View.GONE);
                resultButton.setText(R.string.add_device_confirm_btn);
                break;
            // failure
            case Constant.ADD_DEVICE_RESULT_SUB_FAILURE:
                // Failure: the center picture is hidden and the button offers a retry.
                resultTopImg.setImageResource(R.mipmap.top_error_bg);
                resultNormalLayout.setVisibility(View.VISIBLE);
                resultCenterImg.setVisibility(View.GONE);
                resultTitle.setText(R.string.add_device_failure_title);
                resultContent.setVisibility(View.VISIBLE);
                resultContent.setText(R.string.add_device_failure_content);
                resultAlready.setVisibility(View.GONE);
                resultScanErrorLayout.setVisibility(View.GONE);
                resultButton.setText(R.string.add_device_retry_btn);
                break;
            // device already exists
            case Constant.ADD_DEVICE_RESULT_EXIST_ERROR:
                // Device already exists: the content text is hidden and the already-added section
                // is shown instead.
                resultTopImg.setImageResource(R.mipmap.top_error_bg);
                resultNormalLayout.setVisibility(View.VISIBLE);
                resultCenterImg.setVisibility(View.VISIBLE);
                resultCenterImg.setImageResource(R.mipmap.link_ic);
                resultTitle.setText(R.string.add_device_exist_title);
                resultContent.setVisibility(View.GONE);
                resultAlready.setVisibility(View.VISIBLE);
                resultScanErrorLayout.setVisibility(View.GONE);
                resultButton.setText(R.string.add_device_confirm_btn);
                break;
            // scan error
            case Constant.ADD_DEVICE_RESULT_SCAN_ERROR:
                // Scan error: the normal layout is swapped for the scan-error layout. The center
                // image, title and content are not touched in this case.
                resultTopImg.setImageResource(R.mipmap.top_error_bg);
                resultNormalLayout.setVisibility(View.GONE);
                resultScanErrorLayout.setVisibility(View.VISIBLE);
                resultButton.setText(R.string.add_device_retry_btn);
                break;
            // success
            case Constant.ADD_DEVICE_RESULT_CONFIG_SUCCESS:
                // Success uses its own header image instead of the error header shared by the
                // other cases.
                resultTopImg.setImageResource(R.mipmap.top_bg_succ);
                resultNormalLayout.setVisibility(View.VISIBLE);
                resultCenterImg.setVisibility(View.VISIBLE);
                resultCenterImg.setImageResource(R.mipmap.add_succ_pic);
                resultTitle.setText(R.string.add_device_success_title);
                resultContent.setVisibility(View.VISIBLE);
                resultContent.setText(R.string.add_device_success_content);
                resultAlready.setVisibility(View.GONE);
                resultScanErrorLayout.setVisibility(View.GONE);
                resultButton.setText(R.string.add_device_success_btn);
                break;
        }
    }
}
