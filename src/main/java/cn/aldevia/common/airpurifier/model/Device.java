/*
 * Holds one purifier as a LiteOrm row plus live readings that are never saved. Only fields with
 * @Column go to the "_table_device" table; @Ignore fields keep the latest state in memory and
 * return to Java defaults whenever a row is loaded. The SDK XDevice is persisted only as JSON text
 * with its MAC. setXDevice fills that text and the MAC, and getXDevice rebuilds the object from
 * the text when no live instance is held. Building goes through newInstance, which routes the
 * XDevice through setXDevice so the saved columns match it from the start.
 */
package cn.aldevia.common.airpurifier.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@Table("_table_device")
public final class Device {
    /**
     * Auto-increment key, so it stays at the Java default 0 until a value is assigned; it is
     * separate from the device MAC.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**
     * Unique column, so there is one row per MAC. setXDevice copies it from the XDevice, or sets
     * "" when given null.
     */
    @Column("_dev_mac")
    @Unique
    private String devMac;
    /**
     * The column default is false when a row is stored without this value.
     */
    @Column("_is_share")
    @Default("false")
    private boolean isShare;
    /**
     * Holds XlinkAgent.deviceToJson output. It is the only saved form of the SDK device and the
     * source getXDevice parses when no live object is held.
     */
    @Column("_x_device")
    private String xDeviceStr;
    @Column("_net_coordinate")
    private String netCoordinate;
    @Column("_device_name")
    private String deviceName;
    @Column("_active_date")
    private long activeDate;
    /**
     * Kept as text, with a column default of "0".
     */
    @Column("_upload_time")
    @Default("0")
    private String uploadTime;

    /**
     * The live SDK object is not saved, so it is null on any Device read back from the table until
     * setXDevice is called again.
     */
    @Ignore
    private XDevice xDevice;
    @Ignore
    private String version;
    @Ignore
    private boolean isOnline;

    /**
     * From here down, status and sensor fields are memory only. A reload resets them to false, 0
     * or null.
     */
    @Ignore
    private boolean sleepStatus;
    @Ignore
    private boolean childLockStatus;

    @Ignore
    private byte timerOffRemainingTime;//机器休眠剩余时间
    @Ignore
    private short pmValue;//PM25的机器值(空气质量)
    @Ignore
    private byte pmStatus;//PM25可视化状态(空气质量)
    @Ignore
    private byte tvocValue;//Tvoc的机器值(甲醛)
    @Ignore
    private byte tvocStatus;//Tvoc可视化状态（甲醛）
    @Ignore
    private byte currentTemperature;//当前环境温度
    @Ignore
    private byte currentClimate;//当前环境湿度
    @Ignore
    private byte fanSpeed;//风扇速度(风速)
    @Ignore
    private boolean isAuto;//是否为自动模式
    /**
     * The setter stores the caller's array reference as is, and the getter returns that same
     * array.
     */
    @Ignore
    private byte[] filterId;//滤网id
    @Ignore
    private short filterMediaLifetime;//滤芯生命周期
    @Ignore
    private short filterMediaExpiredUseTime;//滤芯已用时间
    @Ignore
    private int netPmValue;//网络pm2.5的机器值(网络空气质量)

    @Ignore
    private boolean toggleStatus;
    @Ignore
    private int totalRunTime;

    /**
     * The public way to build a Device, because the constructor is private.
     */
    public static Device newInstance(XDevice xDevice, String name) {
        return new Device(xDevice, name);
    }

    private Device(XDevice xDevice, String name) {
        // Goes through setXDevice rather than assigning the field, so devMac and xDeviceStr are
        // filled at the same time.
        setXDevice(xDevice);
        setDeviceName(name);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getXDeviceStr() {
        return xDeviceStr;
    }

    public void setXDeviceStr(String xDeviceStr) {
        this.xDeviceStr = xDeviceStr;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getNetCoordinate() {
        return netCoordinate;
    }

    public void setNetCoordinate(String netCoordinate) {
        this.netCoordinate = netCoordinate;
    }

    public long getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(long activeDate) {
        this.activeDate = activeDate;
    }

    public int getNetPmValue() {
        return netPmValue;
    }

    public void setNetPmValue(int netPmValue) {
        this.netPmValue = netPmValue;
    }

    public boolean isToggleStatus() {
        return toggleStatus;
    }

    public void setToggleStatus(boolean toggleStatus) {
        this.toggleStatus = toggleStatus;
    }

    public int getTotalRunTime() {
        return totalRunTime;
    }

    public void setTotalRunTime(int totalRunTime) {
        this.totalRunTime = totalRunTime;
    }

    public byte getTimerOffRemainingTime() {
        return timerOffRemainingTime;
    }

    public void setTimerOffRemainingTime(byte timerOffRemainingTime) {
        this.timerOffRemainingTime = timerOffRemainingTime;
    }

    public short getPmValue() {
        return pmValue;
    }

    public void setPmValue(short pmValue) {
        this.pmValue = pmValue;
    }

    public byte getPmStatus() {
        return pmStatus;
    }

    public void setPmStatus(byte pmStatus) {
        this.pmStatus = pmStatus;
    }

    public byte getTvocValue() {
        return tvocValue;
    }

    public void setTvocValue(byte tvocValue) {
        this.tvocValue = tvocValue;
    }

    public byte getTvocStatus() {
        return tvocStatus;
    }

    public void setTvocStatus(byte tvocStatus) {
        this.tvocStatus = tvocStatus;
    }

    public byte getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(byte currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public byte getCurrentClimate() {
        return currentClimate;
    }

    public void setCurrentClimate(byte currentClimate) {
        this.currentClimate = currentClimate;
    }

    public byte getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(byte fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public byte[] getFilterId() {
        return filterId;
    }

    public void setFilterId(byte[] filterId) {
        this.filterId = filterId;
    }

    public short getFilterMediaLifetime() {
        return filterMediaLifetime;
    }

    public void setFilterMediaLifetime(short filterMediaLifetime) {
        this.filterMediaLifetime = filterMediaLifetime;
    }

    public short getFilterMediaExpiredUseTime() {
        return filterMediaExpiredUseTime;
    }

    public void setFilterMediaExpiredUseTime(short filterMediaExpiredUseTime) {
        this.filterMediaExpiredUseTime = filterMediaExpiredUseTime;
    }

    public boolean isSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(boolean sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public boolean isChildLockStatus() {
        return childLockStatus;
    }

    public void setChildLockStatus(boolean childLockStatus) {
        this.childLockStatus = childLockStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public XDevice getXDevice() throws JSONException {
        // When a live object is held it is returned as is. Otherwise a new XDevice is parsed from
        // xDeviceStr on every call, and the result is not cached. An empty or non-JSON string, as
        // after setXDevice(null), makes the JSONObject constructor throw JSONException.
        return xDevice == null ? XlinkAgent.JsonToDevice(new JSONObject(getXDeviceStr())) : xDevice;
    }

    public void setXDevice(XDevice xDevice) {
        // Keeps the three copies in step: the JSON text, the MAC and the live reference. A null
        // input blanks both saved strings instead of leaving stale values.
        if (xDevice != null) {
            setXDeviceStr(XlinkAgent.deviceToJson(xDevice).toString());
            setDevMac(xDevice.getMacAddress());
        } else {
            setXDeviceStr("");
            setDevMac("");
        }
        this.xDevice = xDevice;
    }

    @Override
    public String toString() {
        // Prints only the saved fields and the live XDevice; sensor and status readings are left
        // out.
        return "Device{" +
                "id=" + id +
                ", deviceName='" + deviceName + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", isShare=" + isShare +
                ", xDevice='" + xDevice + '\'' +
                ", devMac='" + devMac + '\'' +
                ", netCoordinate='" + netCoordinate + '\'' +
                ", activeDate=" + activeDate +
                '}';
    }
}
