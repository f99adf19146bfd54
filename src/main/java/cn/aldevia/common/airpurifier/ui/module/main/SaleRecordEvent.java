/*
 * Event carrying one flag; TabDeviceFragment shows or hides its sale-record prompt from this flag.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

class SaleRecordEvent {

    private boolean showSalePrompt;

    SaleRecordEvent(boolean showSalePrompt) {
        this.showSalePrompt = showSalePrompt;
    }

    public boolean isShowSalePrompt() {
        return showSalePrompt;
    }

}
