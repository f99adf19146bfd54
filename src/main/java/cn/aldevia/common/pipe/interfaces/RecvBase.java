/*
 * Callback contract for status values reported by a device. Each method carries the XDevice the
 * value came from and one value whose Java type varies by field: boolean flags, byte or short
 * readings, a byte array identifier or a JSON string.
 */
package cn.aldevia.common.pipe.interfaces;

import io.xlink.wifi.sdk.XDevice;

@SuppressWarnings("unused")
public interface RecvBase {
    void version(XDevice device, String jsonString);

    /**
     * Run time is an int count of hours, unlike the byte hours in timerOffRemainingTime.
     */
    void totalRunTime(XDevice device, int timeOfHours);

    void deviceError(XDevice device, short errorCode);

    void toggleStatus(XDevice device, boolean status);

    void sleepStatus(XDevice device, boolean status);

    void childLockStatus(XDevice device, boolean status);

    void selfCheckingStatus(XDevice device, byte data);

    void fanSpeed(XDevice device, byte fanSpeedLevel);

    void revolutionsValue(XDevice device, short revolutions);

    void revolutionSpeed(XDevice device, short revolutionsLevel);

    void timerOffRemainingTime(XDevice device, byte timeOfHours);

    void filterMediaId(XDevice device, byte[] filterMediaId);

    /**
     * Minutes come as a signed short, so a value above 32767 cannot be represented.
     */
    void filterMediaExpiredUseTime(XDevice device, short minutes);

    void filterMediaLifetime(XDevice device, short minutes);

    void tvocValue(XDevice device, byte value);

    void pm25Value(XDevice device, short value);

    void tvocStatus(XDevice device, byte status);

    void pm25Status(XDevice device, byte status);

    void currentTemperature(XDevice device, byte currentTemperature);

    void currentClimate(XDevice device, byte climate);
}
