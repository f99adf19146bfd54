/*
 * Keeps one drawable in the right compound slot and rebuilds it whenever the text or the
 * visibility state changes. When the field has text, the drawable holds the clear icon and the eye
 * icon side by side; when it is empty, it holds the eye icon alone. A touch that ends inside that
 * drawable's area is routed by its x position: the left part clears the text and the rest toggles
 * passwordVisible, which switches the transformation method and the eye icon.
 */
package cn.aldevia.common.airpurifier.ui.custom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.aldevia.common.airpurifier.R;

/**
 * A password field with two icons at its end: a clear icon (only while there is text) that empties
 * it, and an eye icon that shows or hides the password. The password starts hidden.
 */
public class ClearAndSeeEditText extends AppCompatEditText {
    private Drawable clearDrawable;
    private Drawable seeDrawable;
    private Drawable hideDrawable;
    private int iconSize;
    private int iconGap;
    private boolean passwordVisible;

    public ClearAndSeeEditText(Context context) {
        super(context);
        init();
    }

    public ClearAndSeeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearAndSeeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Icons are sized from the text size at construction; for example, 40 px text gives 48 px
        // icons and a 24 px gap. Later text-size changes do not resize them.
        iconSize = (int) (getTextSize() * 1.2f);
        iconGap = iconSize / 2;
        clearDrawable = icon(R.drawable.custom_edit_clear);
        seeDrawable = icon(R.drawable.custom_edit_see);
        hideDrawable = icon(R.drawable.custom_edit_hide);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcons();
            }
        });
        // Needed so the eye icon shows before any typing, because afterTextChanged only runs on a
        // change.
        updateIcons();
    }

    private Drawable icon(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // Bounds must be set here because setCompoundDrawables draws each drawable at its own
        // bounds.
        drawable.setBounds(0, 0, iconSize, iconSize);
        return drawable;
    }

    private boolean showsClear() {
        return length() > 0;
    }

    private void updateIcons() {
        Drawable eye = passwordVisible ? seeDrawable : hideDrawable;
        Drawable end;
        if (showsClear()) {
            // With 48 px icons and a 24 px gap, the layer is 120 px wide. The clear icon is inset
            // to 0..48 and the eye icon to 72..120.
            LayerDrawable both = new LayerDrawable(new Drawable[]{clearDrawable, eye});
            both.setLayerInset(0, 0, 0, iconSize + iconGap, 0);
            both.setLayerInset(1, iconSize + iconGap, 0, 0, 0);
            both.setBounds(0, 0, iconSize * 2 + iconGap, iconSize);
            end = both;
        } else {
            end = eye;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is replaced; the left, top and bottom drawables are kept as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Assumes the icons sit flush against the right padding, so their left edge is that
            // edge minus the drawable's width.
            int iconsRight = getWidth() - getPaddingRight();
            int iconsLeft = iconsRight - end.getBounds().width();
            float x = event.getX();
            if (x >= iconsLeft && x <= iconsRight) {
                // The split is the middle of the gap: with 48 px icons and a 24 px gap, x below
                // iconsLeft + 60 clears. Without text, the whole area is the eye icon and toggles.
                if (showsClear() && x < iconsLeft + iconSize + iconGap / 2f) {
                    setText("");
                } else {
                    togglePasswordVisible();
                }
                // Consuming the up event keeps the EditText's own handling of this tap from
                // running.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void togglePasswordVisible() {
        passwordVisible = !passwordVisible;
        setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation changes.
        setSelection(length());
        updateIcons();
    }
}
