/*
 * Reports a device's online, offline or error state by id alone.
 */
package cn.aldevia.common.pipe.interfaces;

public interface SetResultListener {
    void deviceOnline(String did);

    void deviceOffline(String did);

    void deviceError(String did);
}
