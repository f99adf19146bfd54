/*
 * Each constant casts the untyped source to its own kind and forwards to that type's findViewById
 * or context getter, so a caller picks the matching constant once and then treats all three
 * sources alike. A source of the wrong kind fails the cast with a ClassCastException.
 */
package cn.aldevia.common.airpurifier.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * Looks views up in the source PartClickUtil binds: a View, an Activity or a Dialog.
 */
public enum Finder {
    VIEW {
        @Override
        public View findView(Object source, @IdRes int id) {
            return ((View) source).findViewById(id);
        }

        @Override
        public Context getContext(Object source) {
            return ((View) source).getContext();
        }
    },
    ACTIVITY {
        @Override
        public View findView(Object source, @IdRes int id) {
            return ((Activity) source).findViewById(id);
        }

        @Override
        public Context getContext(Object source) {
            // An Activity is itself a Context, so it is returned as it is rather than asked for
            // one.
            return (Activity) source;
        }
    },
    DIALOG {
        @Override
        public View findView(Object source, @IdRes int id) {
            return ((Dialog) source).findViewById(id);
        }

        @Override
        public Context getContext(Object source) {
            return ((Dialog) source).getContext();
        }
    };

    public abstract View findView(Object source, @IdRes int id);

    public abstract Context getContext(Object source);
}
