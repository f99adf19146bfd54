/*
 * Immutable event holding one boolean, set at construction and read through isAccept.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

public class ShareStatusChangeEvent {
    private boolean accept;

    public ShareStatusChangeEvent(boolean accept) {
        this.accept = accept;
    }

    public boolean isAccept() {
        return accept;
    }
}
