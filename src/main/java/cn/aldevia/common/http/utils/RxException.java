/*
 * Checked exception with constructors matching those of Exception, for errors raised in Rx-based
 * HTTP code.
 */
package cn.aldevia.common.http.utils;

public class RxException extends Exception {
    private static final long serialVersionUID = -7134897190745733339L;

    public RxException() {
        super();
    }

    public RxException(String detailMessage) {
        super(detailMessage);
    }

    public RxException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RxException(Throwable throwable) {
        super(throwable);
    }
}
