/*
 * Tracks send outcomes per device MAC and turns them into online, offline and error notifications
 * for every registered SetResultListener. Each public send method first makes sure a TimeoutCount
 * exists for the MAC, then forwards to it. The counter resets on success and reports offline once
 * three timeouts have built up with no success in between.
 */
package cn.aldevia.common.pipe.dispatch;

import cn.aldevia.common.pipe.interfaces.SetResultListener;
import cn.aldevia.common.pipe.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class SendResultDispatch {
    private CopyOnWriteArrayList<SetResultListener> mSetResultListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by MAC string. Entries are added by check and never removed in this class, so a
     * device's count carries over between sends.
     */
    private ConcurrentMap<String,TimeoutCount> maps = new ConcurrentHashMap<>();
    private SendResultDispatch(){}
    private static class SingletonFactory{
        private static SendResultDispatch instance = new SendResultDispatch();
    }
    public static SendResultDispatch getInstance(){
        return SingletonFactory.instance;
    }
    public void addSetResultListener(SetResultListener l){
        mSetResultListeners.add(l);
    }
    public boolean removeSetResultListener(SetResultListener l){
        return mSetResultListeners.remove(l);
    }
    private CopyOnWriteArrayList<SetResultListener> getSetResultListeners(){
        return mSetResultListeners;
    }
    public void sendSuccess(String devMac){
        check(devMac);
        maps.get(devMac).sendSuccess();
    }
    public void sendTimeout(String devMac){
        check(devMac);
        maps.get(devMac).sendTimeout();
    }

    public void sendFailure(String devMac){
        check(devMac);
        maps.get(devMac).sendFailure();
    }

    public void sendError(String devMac){
        check(devMac);
        maps.get(devMac).sendError();
    }

    // creates a counter for the device if none exists yet
    private void check(String devMac){
        boolean isExist = false;
        for(String saveMac : maps.keySet()){
            if(saveMac.equals(devMac)){
                isExist = true;
                break;
            }
        }
        if(!isExist){
            maps.put(devMac,new TimeoutCount(devMac));
        }
    }
    private class TimeoutCount{
        private int timeoutCount = 0;
        private String devMac;
        public TimeoutCount(String devMac){
            this.devMac = devMac;
        }
        public void sendSuccess(){
            // The reset comes before notifying, so the log after the loop shows 0.
            timeoutCount = 0;
            for (SetResultListener l : getSetResultListeners()){
                l.deviceOnline(devMac);
            }
            LogUtil.e("离线判断","devMac:"+devMac+" timeoutCount:"+timeoutCount);
        }

        // three or more timeouts mark the device offline
        public void sendTimeout(){
            // Worked count: timeouts 1 and 2 only log. The third reaches 3 and calls sendFailure.
            // A fourth, with no success in between, reaches 4 and reports offline again.
            timeoutCount++;
            if(timeoutCount >= 3){
                sendFailure();
            }
            LogUtil.e("离线判断","devMac:"+devMac+" timeoutCount:"+timeoutCount);
        }

        /**
         * Reached both directly from callers and from sendTimeout; a direct failure leaves the
         * timeout count unchanged.
         */
        public void sendFailure(){
            for (SetResultListener l : getSetResultListeners()){
                l.deviceOffline(devMac);
            }
            LogUtil.e("离线判断","devMac:"+devMac);
        }

        public void sendError(){
            for (SetResultListener l : getSetResultListeners()){
                l.deviceError(devMac);
            }
            LogUtil.e("离线判断","devMac:"+devMac);
        }
    }
}
