/*
 * Event carrying an int type, expected to be GO_BACK or CLICK_SHOP; the constructor does not check
 * the value.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

class ShopEvent {

    public static final int GO_BACK        = 0;
    public static final int CLICK_SHOP     = 1;

    private int type;

    ShopEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
