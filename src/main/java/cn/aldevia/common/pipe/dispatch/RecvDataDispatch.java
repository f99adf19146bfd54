/*
 * Fans decoded device data points out to every registered RecvBase listener. recvDispatch walks
 * the list in order and, for each point, picks a listener method by the point's index from
 * PipeDataConstants. It calls that method only when the value has the Java type the method takes.
 * Points with an unlisted index, or whose value has another type, are dropped with no call and no
 * log. The listener list is a copy-on-write list shared by the add, remove and dispatch paths, so
 * registration from other threads does not disturb a loop already running.
 */
package cn.aldevia.common.pipe.dispatch;

import cn.aldevia.common.pipe.PipeDataConstants;
import cn.aldevia.common.pipe.interfaces.RecvBase;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RecvDataDispatch {
    /**
     * Each add or remove copies the backing array, and each for-each loop below iterates the
     * snapshot taken when it starts, so a listener added or removed during a dispatch only takes
     * effect from the next data point's loop.
     */
    private CopyOnWriteArrayList<RecvBase> mRecvBases = new CopyOnWriteArrayList<>();
    private RecvDataDispatch(){}
    private static class SingletonFactory{
        /**
         * Created once, on the first getInstance call, by JVM class initialization of this holder.
         */
        private static RecvDataDispatch instance = new RecvDataDispatch();
    }
    public static RecvDataDispatch getInstance(){
        return SingletonFactory.instance;
    }
    /**
     * Duplicates are kept: adding the same listener twice makes it receive each value twice. A
     * null may be added; the dispatch loops skip it.
     */
    void addRecvBases(RecvBase l){
        mRecvBases.add(l);
    }
    /**
     * Removes only the first matching entry and returns whether one was found, so a listener added
     * twice needs two removals.
     */
    boolean removeRecvBases(RecvBase l){
        return mRecvBases.remove(l);
    }
    private CopyOnWriteArrayList<RecvBase> getRecvBases(){
        return mRecvBases;
    }

    // dispatches each data point to the listeners by its index
    void recvDispatch(XDevice xDevice, List<DataPoint> dataPointList) {
        // dataPointList must be non-null; an empty list dispatches nothing. Points are handled in
        // list order, and all listeners get one point before the next point starts.
        for (DataPoint dataPoint : dataPointList) {
            // Every case follows one pattern: an instanceof check on the value, then the listener
            // loop. The check keeps the unboxing cast from throwing ClassCastException when a
            // point carries an unexpected type, and a null value fails it as well.
            switch (dataPoint.getIndex()) {
                case PipeDataConstants.INDEX_TOGGLE_STATUS:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                // Only the exact byte 0x01 becomes true; 0x00, 0x02 or any other
                                // value becomes false.
                                recvBase.toggleStatus(xDevice, (byte) dataPoint.getValue() == 0x01);
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_TOTAL_RUN_TIME:
                    // Needs a boxed Integer; the same number arriving as a Short or Byte fails
                    // this check and is dropped.
                    if(dataPoint.getValue() instanceof Integer) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.totalRunTime(xDevice, (int) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_TIMER_OFF_REMAINING_TIME:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                // The byte is passed as-is, so Java's signed range applies: a raw
                                // 0xC8 reaches the listener as -56.
                                recvBase.timerOffRemainingTime(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_PM25_VALUE:
                    // Short-typed points reach listeners as signed shorts, so raw values above
                    // 32767 arrive negative, for example 0xFFFF as -1.
                    if(dataPoint.getValue() instanceof Short) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.pm25Value(xDevice, (short) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_PM25_STATUS:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                // Status bytes such as this one are forwarded as numbers rather
                                // than booleans, so listeners see every possible code.
                                recvBase.pm25Status(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_TVOC_VALUE:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.tvocValue(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_TVOC_STATUS:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.tvocStatus(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_CURRENT_TEMPERATURE:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.currentTemperature(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_CURRENT_HUMIDITY:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                // The humidity index is delivered through the listener's
                                // currentClimate method.
                                recvBase.currentClimate(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_FAN_SPEED:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.fanSpeed(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_REVOLUTIONS_VALUE:
                    if(dataPoint.getValue() instanceof Short) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.revolutionsValue(xDevice, (short) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_REVOLUTIONS_SPEED:
                    if(dataPoint.getValue() instanceof Short) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.revolutionSpeed(xDevice, (short) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_FILTER_MEDIA_ID:
                    // This is the only array-typed point; any non-array value for this index is
                    // skipped.
                    if(dataPoint.getValue() instanceof byte[]) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.filterMediaId(xDevice, (byte[]) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_FILTER_MEDIA_LIFETIME:
                    if(dataPoint.getValue() instanceof Short) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.filterMediaLifetime(xDevice, (short) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_FILTER_MEDIA_EXPIRED_USE_TIME:
                    if(dataPoint.getValue() instanceof Short) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.filterMediaExpiredUseTime(xDevice, (short) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_SLEEP_STATUS:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                // Same 0x01-only rule as the toggle status: any other byte means
                                // false.
                                recvBase.sleepStatus(xDevice, (byte) dataPoint.getValue() == 0x01);
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_CHILD_LOCK_STATUS:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.childLockStatus(xDevice, (byte) dataPoint.getValue() == 0x01);
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_VERSION:
                    // The version string is passed through unparsed.
                    if(dataPoint.getValue() instanceof String) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.version(xDevice, (String) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_SELF_CHECKING_STATUS:
                    if(dataPoint.getValue() instanceof Byte) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.selfCheckingStatus(xDevice, (byte) dataPoint.getValue());
                            }
                        }
                    }
                    break;
                case PipeDataConstants.INDEX_DEVICE_ERROR:
                    // The error code must be a Short, unlike the byte-typed status points, so an
                    // error point sent as a Byte is dropped.
                    if(dataPoint.getValue() instanceof Short) {
                        for (RecvBase recvBase : getRecvBases()) {
                            if(recvBase != null){
                                recvBase.deviceError(xDevice, (short) dataPoint.getValue());
                            }
                        }
                    }
                    break;
            }
        }
    }
}
