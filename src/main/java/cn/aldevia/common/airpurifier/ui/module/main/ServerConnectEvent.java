/*
 * Event carrying the server connection state; TabDeviceFragment shows its disconnect banner when
 * the state is false.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

public class ServerConnectEvent {

    private boolean isConnect;

    public ServerConnectEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean isConnect() {
        return isConnect;
    }

}
