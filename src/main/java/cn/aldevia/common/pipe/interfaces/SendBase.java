/*
 * Fluent builder: each setter returns a SendBase so calls chain, and one of the two flushSendData
 * overloads reports the send result to a DataPointBase.
 */
package cn.aldevia.common.pipe.interfaces;

@SuppressWarnings("unused")
public interface SendBase {
    SendBase toggleStatus(boolean status);

    SendBase sleepStatus(boolean status);

    SendBase childLockStatus(boolean status);

    SendBase selfCheckingStatus(boolean status);

    SendBase timerOff(byte timeOfHours);

    SendBase fanSpeed(byte fanSpeedLevel);

    SendBase filterMediaExpiredUseTime(short minutes);//分钟

    SendBase filterMediaLifetime(short minutes);

    boolean flushSendData();

    boolean flushSendData(DataPointBase listener);
}
