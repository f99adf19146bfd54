/*
 * Empty event with a package-private constructor, posted when the scan screen closes.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

public class UpdateSaleEvent {
    UpdateSaleEvent() {

    }
}
