/*
 * Builds a batch of data point values for one device and submits them to the Xlink agent in one
 * call. Each builder method looks up the data point entry for its field by MAC address, sets the
 * value and appends it to the pending list, returning this so calls chain, e.g.
 * newInstance(d).toggleStatus(true).fanSpeed((byte) 2).flushSendData(). Flushing maps both the
 * synchronous return code of setDataPoint and the later asynchronous result code onto calls of a
 * DataPointBase, then empties the list. A send switch allows one batch in flight per instance.
 */
package cn.aldevia.common.pipe.impls;

import cn.aldevia.common.pipe.PipeDataAgent;
import cn.aldevia.common.pipe.PipeDataConstants;
import cn.aldevia.common.pipe.interfaces.DataPointBase;
import cn.aldevia.common.pipe.interfaces.SendBase;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.listener.SetDataPointListener;

import java.util.ArrayList;

public final class SendImpl implements SendBase {

    /**
     * Cleared when a batch is submitted and set again in the SDK result callback, or at once when
     * the SDK refuses the batch with a negative code.
     */
    private boolean sendSwitch;// 发送开关，true表示可发送
    /**
     * Pending values in the order the builder methods were called; nothing deduplicates them, so
     * calling fanSpeed twice before a flush queues two entries for the same index.
     */
    private ArrayList<DataPoint> dataPoints = new ArrayList<>();
    /**
     * May be null; then every builder method adds nothing and flushSendData returns false without
     * touching the list.
     */
    private XDevice xDevice;  // 目标设备

    /**
     * Private so instances come only from newInstance; a new instance starts with the switch open
     * and an empty list.
     */
    private SendImpl(XDevice xDevice) {
        this.xDevice = xDevice;
        sendSwitch = true;
    }

    public static SendImpl newInstance(XDevice xDevice) {
        return new SendImpl(xDevice);
    }

    @Override
    public SendBase toggleStatus(boolean toggle) {
        if(xDevice != null) {
            // The index and type passed here select the data point entry for this field; all
            // builder methods follow the same pattern.
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_TOGGLE_STATUS, PipeDataConstants.TYPE_BOOLEAN);
            dataPoint.setValueOfBool(toggle);
            createData(dataPoint);
        }
        return  this;
    }

    @Override
    public SendBase timerOff(byte timer) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_TIMER_OFF, PipeDataConstants.TYPE_BYTE);
            dataPoint.setValueOfByte(timer);
            createData(dataPoint);
        }
        return this;
    }

    @Override
    public SendBase fanSpeed(byte fanSpeed) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_FAN_SPEED, PipeDataConstants.TYPE_BYTE);
            dataPoint.setValueOfByte(fanSpeed);
            createData(dataPoint);
        }
        return this;
    }

    @Override
    public SendBase filterMediaLifetime(short filterLifetime) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_FILTER_MEDIA_LIFETIME, PipeDataConstants.TYPE_SHORT);
            dataPoint.setValueOfShort(filterLifetime);
            createData(dataPoint);
        }
        return this;
    }

    @Override
    public SendBase filterMediaExpiredUseTime(short filterExpiredTime) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_FILTER_MEDIA_EXPIRED_USE_TIME, PipeDataConstants.TYPE_SHORT);
            dataPoint.setValueOfShort(filterExpiredTime);
            createData(dataPoint);
        }
        return this;
    }

    @Override
    public SendBase sleepStatus(boolean sleep) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_SLEEP_STATUS, PipeDataConstants.TYPE_BOOLEAN);
            dataPoint.setValueOfBool(sleep);
            createData(dataPoint);
        }
        return this;
    }

    @Override
    public SendBase childLockStatus(boolean childLock) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_CHILD_LOCK_STATUS, PipeDataConstants.TYPE_BOOLEAN);
            dataPoint.setValueOfBool(childLock);
            createData(dataPoint);
        }
        return this;
    }

    @Override
    public SendBase selfCheckingStatus(boolean checking) {
        if(xDevice != null) {
            DataPoint dataPoint = PipeDataAgent.getDataPoint(xDevice.getMacAddress(), PipeDataConstants.INDEX_SELF_CHECKING_STATUS, PipeDataConstants.TYPE_BYTE);
            // The entry for this field is byte-typed, so the boolean is sent as 1 for true and 0
            // for false.
            dataPoint.setValueOfByte(checking ? (byte) 1 : (byte) 0);
            createData(dataPoint);
        }
        return this;
    }

    //---------------------------------------------------------------------------------

    private void createData(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    @Override
    public boolean flushSendData() {
        // Uses a fresh DataPointImpl, which forwards each outcome to DispatchAgent by MAC address.
        return flushSendData(new DataPointImpl());
    }

    @Override
    public boolean flushSendData(final DataPointBase dataPointBase) {
        // Stays false when the device is null or the switch is closed; in both cases the queued
        // values are kept and go out with the next flush that gets through. True only means the
        // batch was handed to the agent, not that the device accepted it.
        boolean ret = false;
        if(xDevice == null) {
            LogUtil.e("发送数据内容","XDevice is null!");
        } else if(!sendSwitch) {
            LogUtil.e("发送数据内容","发送开关关闭。");
        } else {
            // Closed before setDataPoint is called, so a result callback that arrives even before
            // the call returns reopens it instead of being overwritten afterwards.
            sendSwitch = false;
            LogUtil.e("发送数据内容", this.dataPoints.toString());
            int result = XlinkAgent.getInstance().setDataPoint(xDevice, dataPoints, new SetDataPointListener() {
                @Override
                public void onSetDataPoint(XDevice xDevice, int code, int messageId) {
                    // Asynchronous result mapping: 0 is success, 1 to 5 are server error codes, 10
                    // means the device is offline and -100 a timeout; any other code, say 7, goes
                    // to otherListener(xDevice, 7).
                    switch (code) {
                        case 0:
                            dataPointBase.success(xDevice);
                            break;
                        case 1:
                            dataPointBase.serverCodeInvalidParam(xDevice);
                            break;
                        case 2:
                            dataPointBase.serverCodeInvalidKey(xDevice);
                            break;
                        case 3:
                            dataPointBase.serverCodeUnavailableId(xDevice);
                            break;
                        case 4:
                            dataPointBase.serverCodeServerError(xDevice);
                            break;
                        case 5:
                            dataPointBase.serverCodeUnauthorized(xDevice);
                            break;
                        case 10:
                            dataPointBase.serverDeviceOffline(xDevice);
                            break;
                        case -100:
                            dataPointBase.timeout(xDevice);
                            break;
                        default:
                            dataPointBase.otherListener(xDevice, code);
                            break;
                    }
                    // Reopened only after the handler has run, so a handler that flushes again
                    // from inside this callback still finds the switch closed.
                    sendSwitch = true;
                }
            });
            // The return value is the synchronous result; negative values are immediate failures
            // with no callback, so the switch is reopened here for them.
            if (result < 0) {
                sendSwitch = true;
            }
            // Synchronous mapping: -11, -10, -9, -6 and -4 go to their named handlers; any other
            // value is routed by sign, so 3 goes to sendSucceed and -3 to otherReturn.
            switch (result) {
                case -11:
                    dataPointBase.invalidPoint(xDevice);
                    break;
                case -10:
                    dataPointBase.networkUnavailable(xDevice);
                    break;
                case -9:
                    dataPointBase.invalidDeviceId(xDevice);
                    break;
                case -6:
                    dataPointBase.noDevice(xDevice);
                    break;
                case -4:
                    dataPointBase.noConnectServer(xDevice);
                    break;
                default:
                    if(result >= 0) {
                        dataPointBase.sendSucceed(xDevice, result);
                    } else {
                        dataPointBase.otherReturn(xDevice, result);
                    }
            }
            // Cleared whatever the result, so a batch refused with a negative code is dropped
            // rather than retried, and the next builder calls start a new batch.
            dataPoints.clear(); // 清空已提交的数据
            ret = true;
        }
        return ret;
    }

}
