/*
 * Event carried over EventBus to BaseShowActivity. Each constructor fixes the type: the int
 * constructor takes the type as is, the three-argument one gives a share notice, and the short one
 * gives a device error. Fields a constructor does not set stay 0 or null.
 */
package cn.aldevia.common.airpurifier.ui.custom;

public class ShowNotifyEvent {
    public static final int NOTIFY_SHARE_DEVICE = 1;
    public static final int NOTIFY_UNSUBSCRIBE = 2;
    public static final int USER_EXTRUSION = 3;
    public static final int DEVICE_ERROR = 4;

    private int type;
    private int shareType;
    private String name;
    private String inviteCode;
    private short code;

    /**
     * Passing a short value here selects the short overload instead, which makes a DEVICE_ERROR.
     */
    public ShowNotifyEvent(int type) {
        this.type = type;
    }

    /**
     * The shareType values 0 to 3 mean invitation, accepted, denied and cancelled in
     * BaseShowActivity.
     */
    public ShowNotifyEvent(int shareType, String name, String inviteCode) {
        this.type = NOTIFY_SHARE_DEVICE;
        this.shareType = shareType;
        this.name = name;
        this.inviteCode = inviteCode;
    }

    /**
     * code is a bit mask of error indexes 0 to 10, read bit by bit in
     * BaseShowActivity.deviceError.
     */
    public ShowNotifyEvent(short code) {
        this.type = DEVICE_ERROR;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getShareType() {
        return shareType;
    }

    public String getName() {
        return name;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public short getCode() {
        return code;
    }
}
