/*
 * Implements RecvBase's one-handler-per-field callbacks, each taking the device and one typed
 * value, with every body left empty, so an instance used as is discards each value it is given.
 * Being public and non-final, it can be subclassed to override only the fields a caller cares
 * about.
 */
package cn.aldevia.common.pipe.impls;

import cn.aldevia.common.pipe.interfaces.RecvBase;

import io.xlink.wifi.sdk.XDevice;

public class RecvImpl implements RecvBase {
    @Override
    public void toggleStatus(XDevice xDevice, boolean status) {

    }

    @Override
    public void totalRunTime(XDevice xDevice, int time) {

    }

    @Override
    public void timerOffRemainingTime(XDevice xDevice, byte time) {

    }

    @Override
    public void pm25Value(XDevice xDevice, short value) {

    }

    @Override
    public void pm25Status(XDevice xDevice, byte status) {

    }

    @Override
    public void tvocValue(XDevice xDevice, byte value) {

    }

    @Override
    public void tvocStatus(XDevice xDevice, byte status) {

    }

    @Override
    public void currentTemperature(XDevice xDevice, byte value) {

    }

    @Override
    public void currentClimate(XDevice xDevice, byte value) {

    }

    @Override
    public void fanSpeed(XDevice xDevice, byte speed) {

    }

    @Override
    public void revolutionsValue(XDevice xDevice, short value) {

    }

    @Override
    public void revolutionSpeed(XDevice xDevice, short speed) {

    }

    /**
     * The only handler here that takes a byte array rather than a single value; version is the
     * only one given a String.
     */
    @Override
    public void filterMediaId(XDevice xDevice, byte[] value) {

    }

    @Override
    public void filterMediaLifetime(XDevice xDevice, short time) {

    }

    @Override
    public void filterMediaExpiredUseTime(XDevice xDevice, short time) {

    }

    @Override
    public void sleepStatus(XDevice xDevice, boolean status) {

    }

    @Override
    public void childLockStatus(XDevice xDevice, boolean status) {

    }

    @Override
    public void version(XDevice xDevice, String version) {

    }

    @Override
    public void selfCheckingStatus(XDevice xDevice, byte status) {

    }

    @Override
    public void deviceError(XDevice xDevice, short code) {

    }

}
