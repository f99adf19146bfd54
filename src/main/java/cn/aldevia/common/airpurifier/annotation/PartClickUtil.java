/*
 * Turns part of a TextView's text into a coloured, underlined and optionally clickable region,
 * driven by PartClick annotations on fields of an Activity, Fragment or Dialog. Each public bind
 * overload picks the object whose fields are scanned, the object views are looked up in, and a
 * Finder, then hands them to the private bind. That method reads each annotation, finds the view
 * by its id, spans the text between the two margins and installs LinkMovementMethod. Clicks are
 * reported to the shared PartClickListener with the view's id, so one listener can serve every
 * annotated field.
 */
package cn.aldevia.common.airpurifier.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.common.pipe.utils.LogUtil;

import java.lang.reflect.Field;

public class PartClickUtil {
    /**
     * 给Activity注入属性
     */
    public static void bind(Activity activity, PartClickListener listener) {
        // The Activity is both the object whose fields are scanned and the source the views are
        // looked up in.
        bind(activity, activity, Finder.ACTIVITY, listener);
    }

    /**
     * 给Fragment注入属性
     * @param parent 视图的父布局
     */
    public static void bind(Fragment fragment, View parent, PartClickListener listener) {
        // Fields are read from the fragment, but views are looked up under parent, so this must
        // run after the fragment's layout exists.
        bind(fragment, parent, Finder.VIEW, listener);
    }

    /**
     * 给Dialog注入属性
     */
    public static void bind(Dialog dialog, PartClickListener listener) {
        bind(dialog, dialog, Finder.DIALOG, listener);
    }

    /**
     * 绑定属性
     * @param target 要绑定的类
     * @param source 使用ViewFinder所需要的参数
     * @param finder View查找器
     * @param listener 点击事件的监听器
     */
    private static void bind(Object target, Object source, Finder finder, PartClickListener listener) {
        // getDeclaredFields returns only fields declared on the target's own class, not on its
        // superclasses. The field's value is never read or set; only its annotation is used.
        Field[] fields = target.getClass().getDeclaredFields();

        for (final Field field : fields) {
            if (field.isAnnotationPresent(PartClick.class)) {
                try {
                    PartClick annotation = field.getAnnotation(PartClick.class);
                    int value = annotation.value();
                    // Views that are not TextViews are skipped without any log.
                    View view = finder.findView(source, value);

                    if (view instanceof TextView) {
                        TextView tv = (TextView) view;

                        // colorRes defaults to 0, no resource: the part then keeps the text's own
                        // colour.
                        int color = annotation.colorRes() == 0 ? tv.getCurrentTextColor()
                                : ContextCompat.getColor(finder.getContext(source), annotation.colorRes());
                        // The span runs from marginStart to length minus marginEnd. For the
                        // 14-character text "Agree to Terms" with marginStart 9 and marginEnd 0,
                        // it covers 9 to 14, which is "Terms".
                        int start = annotation.marginStart();
                        int end = annotation.marginEnd();
                        boolean clickable = annotation.clickable();

                        CharSequence text = tv.getText();

                        SpannableString span = new SpannableString(text);
                        if (clickable) {
                            final PartClickListener pl = listener;
                            // The id passed to the listener is the same annotation value that
                            // located the view.
                            final int id = annotation.value();
                            ClickableSpan clickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    pl.onPartClick(widget, id);
                                }
                            };
                            // If the margins leave an empty or reversed range, setSpan throws, and
                            // the catch below logs it. The TextView then keeps its old text,
                            // because setText has not run yet.
                            span.setSpan(clickSpan, start, text.length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // The colour and underline are applied even when clickable is false, so
                        // the part still looks like a link.
                        span.setSpan(new ForegroundColorSpan(color), start, text.length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new UnderlineSpan(), start, text.length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tv.setText(span);

                        // Without LinkMovementMethod, a ClickableSpan receives no touch events.
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                    // A failure on one field is logged, and the loop goes on with the remaining
                    // fields.
                    e.printStackTrace();
                    LogUtil.e("注入属性失败：" + field.getDeclaringClass().getName() + ":" + field.getName());
                }
            }
        }
    }

    /**
     * Receives the clicked widget and the PartClick id of the field whose text was tapped.
     */
    public interface PartClickListener {
        void onPartClick(View view, @IdRes int id);
    }
}
