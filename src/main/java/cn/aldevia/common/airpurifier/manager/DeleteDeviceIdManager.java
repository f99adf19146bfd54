/*
 * Process-wide holder for a single device id, which stays 0 until setDeviceId is called.
 */
package cn.aldevia.common.airpurifier.manager;

public class DeleteDeviceIdManager {

    private int deviceId;

    private DeleteDeviceIdManager() {
    }

    private static class SimpleFactory {
        private static DeleteDeviceIdManager instance = new DeleteDeviceIdManager();
    }

    public static DeleteDeviceIdManager getInstance() {
        return SimpleFactory.instance;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
