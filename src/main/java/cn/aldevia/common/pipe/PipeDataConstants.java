package cn.aldevia.common.pipe;

/**
 * 管道传输模块使用的常量
 */
public final class PipeDataConstants {
    /**
     * 以下为 DataPoint 的索引
     */
    // index: 0，开关
    public static final byte INDEX_TOGGLE_STATUS = 0x00;
    // index: 1，历史总时间
    public static final byte INDEX_TOTAL_RUN_TIME = 0x01;
    // index: 2，定时关
    public static final byte INDEX_TIMER_OFF = 0x02;
    // index: 3，定时关剩余时间
    public static final byte INDEX_TIMER_OFF_REMAINING_TIME = 0x03;
    // index: 4，PM2.5值
    public static final byte INDEX_PM25_VALUE = 0x04;
    // index: 5，PM2.5状态, 0表示良好, 1表示污染, 2表示重污染
    public static final byte INDEX_PM25_STATUS = 0x05;
    // index: 6，TVOC值
    public static final byte INDEX_TVOC_VALUE = 0x06;
    // index: 7，Tvoc状态, 0表示良好, 1表示污染, 2表示重污染
    public static final byte INDEX_TVOC_STATUS = 0x07;
    // index: 8，环境温度
    public static final byte INDEX_CURRENT_TEMPERATURE = 0x08;
    // index: 9，环境湿度
    public static final byte INDEX_CURRENT_HUMIDITY = 0x09;
    // index: 10，风扇风速, 0表示档位一, 1表示档位二, 2表示档位三, 3表示档位四, 4表示档位五, 16表示自动风量
    public static final byte INDEX_FAN_SPEED = 0x0a;
    // index: 11，电机转速值
    public static final byte INDEX_REVOLUTIONS_VALUE = 0x0b;
    // index: 12，电机转速状态
    public static final byte INDEX_REVOLUTIONS_SPEED = 0x0c;
    // index: 13，滤材id
    public static final byte INDEX_FILTER_MEDIA_ID = 0x0d;
    // index: 14，滤材可使用总时间
    public static final byte INDEX_FILTER_MEDIA_LIFETIME = 0x0e;
    // index: 15，滤材已使用时间
    public static final byte INDEX_FILTER_MEDIA_EXPIRED_USE_TIME = 0x0f;
    // index: 16，睡眠开关
    public static final byte INDEX_SLEEP_STATUS = 0x10;
    // index: 17，童锁开关
    public static final byte INDEX_CHILD_LOCK_STATUS = 0x11;
    // index: 18，版本号
    public static final byte INDEX_VERSION = 0x12;
    // index: 19，自检状态, 0表示未自检，1表示正在自检，2表示自检合格
    public static final byte INDEX_SELF_CHECKING_STATUS = 0x13;
    // index: 20，设备错误
    public static final byte INDEX_DEVICE_ERROR = 0x14;
    // 空气状态: 良好
    public static final byte AIR_STATUS_GOOD = 0x00;
    // 空气状态: 污染
    public static final byte AIR_STATUS_POOR = 0x01;
    // 空气状态: 重污染
    public static final byte AIR_STATUS_BAD = 0x02;

    /**
     * 以下为 DataPoint 的类型
     */
    public static final byte TYPE_BOOLEAN = 1;
    /**
     * Type codes passed as the type argument of getDataPoint when a new DataPoint is built.
     */
    public static final byte TYPE_BYTE = 2;
    public static final byte TYPE_SHORT = 3;
    public static final byte TYPE_INT = 4;
    public static final byte TYPE_FLOAT = 5;
    public static final byte TYPE_STRING = 6;
    public static final byte TYPE_BINS = 7;

    /**
     * Values for INDEX_TIMER_OFF; for example 0x18 is 24 and 0x48 is 72, matching the names.
     */
    public static final byte TIMER_OFF_ZERO = 0x00;
    public static final byte TIMER_OFF_ONE = 0x01;
    public static final byte TIMER_OFF_TWO = 0x02;
    public static final byte TIMER_OFF_FOUR = 0x04;
    public static final byte TIMER_OFF_EIGHT = 0x08;
    public static final byte TIMER_OFF_TWENTY_FOUR = 0x18;
    public static final byte TIMER_OFF_SEVENTY_TWO = 0x48;

    /**
     * Values for INDEX_FAN_SPEED: levels one to five are 0 to 4, and auto is 16 (0x10), as the
     * comment on that index says.
     */
    public static final byte FAN_SPEED_ONE = 0x00;
    public static final byte FAN_SPEED_TWO = 0x01;
    public static final byte FAN_SPEED_THREE = 0x02;
    public static final byte FAN_SPEED_FOUR = 0x03;
    public static final byte FAN_SPEED_FIVE = 0x04;
    public static final byte FAN_SPEED_AUTO = 0x10;

    /**
     * Values for INDEX_SELF_CHECKING_STATUS: not checked, checking, passed.
     */
    public static final byte SELF_NON_CHECKING = 0x00;
    public static final byte SELF_CHECKING = 0x01;
    public static final byte SELF_CHECKED_RIGHT = 0x02;
}
