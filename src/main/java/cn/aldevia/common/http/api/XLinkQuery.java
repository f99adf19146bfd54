/*
 * Defines query conditions, each holding one operand in a field named after its operator, for use
 * as values in a field-to-condition map. The In condition holds a list built from varargs or
 * passed directly.
 */
package cn.aldevia.common.http.api;

import java.util.Arrays;
import java.util.List;

public interface XLinkQuery {
    class Like<T> implements XLinkQuery {
        /**
         * Package-private and never read here, so the value is only reached through serialization.
         */
        T $like;

        public Like(T like) {
            $like = like;
        }
    }

    class Equal<T> implements XLinkQuery {
        T $eq;

        public Equal(T eq) {
            $eq = eq;
        }
    }

    class Regex<T> implements XLinkQuery {
        T $regex;

        public Regex(T regex) {
            $regex = regex;
        }
    }

    class GreaterAndEqual<T> implements XLinkQuery {
        T $gte;

        public GreaterAndEqual(T gte) {
            $gte = gte;
        }
    }

    class Greater<T> implements XLinkQuery {
        T $gt;

        public Greater(T gt) {
            $gt = gt;
        }
    }

    class LessAndEqual<T> implements XLinkQuery {
        T $lte;

        public LessAndEqual(T lte) {
            $lte = lte;
        }
    }

    class Less<T> implements XLinkQuery {
        T $lt;

        public Less(T lt) {
            $lt = lt;
        }
    }

    class In<T> implements XLinkQuery {
        List<T> $in;

        @SafeVarargs
        public In(T... in) {
            // Arrays.asList wraps the array in a fixed-size list, so new In<>("a", "b") holds
            // ["a", "b"], and adding to $in later would throw.
            this(Arrays.asList(in));
        }

        public In(List<T> in) {
            $in = in;
        }
    }
}
