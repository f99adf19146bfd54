/*
 * Names the SQLite database file and, in one nested class per table, the table name and its column
 * names. Every table name is the private prefix TABLE_BASE followed by a suffix.
 */
package cn.aldevia.common.airpurifier.constant;

/**
 * 数据库相关描述信息
 */
public class DbConstant {
    /**
     * Changing this name makes the app open a different database file.
     */
    public static final String DB_NAME = "air_purifier.db";
    /**
     * Private, so it is reachable only through the TABLE_NAME fields. Changing it renames every
     * table at once, for example "_table_device".
     */
    private static final String TABLE_BASE = "_table_";

    /**
     * 设备相关
     */
    public class DbDevice {
        //表名
        public static final String TABLE_NAME = TABLE_BASE + "device";
        //设备mac
        public static final String COLUMN_DEV_MAC = "_dev_mac";
        //设备别名
        public static final String COLUMN_DEVICE_NAME = "_device_name";
        //网络坐标
        public static final String COLUMN_NET_COORDINATE = "_net_coordinate";
        //激活时间
        public static final String COLUMN_ACTIVE_DATE = "_active_date";
        //x孪生设备
        public static final String COLUMN_X_DEVICE = "_x_device";
        //是否被分享
        public static final String COLUMN_IS_SHARE = "_is_share";
        //修改设备名之后的上报时间
        public static final String COLUMN_UPLOAD_TIME = "_upload_time";

    }

    /**
     * 销售人员
     */
    public class DbSaleman {
        /**
         * Resolves to "_table_saleman".
         */
        public static final String TABLE_NAME = TABLE_BASE + "saleman";
        public static final String COLUMN_SALEMAN_ID = "_saleman_id";
        public static final String COLUMN_EMAIL = "_email";
        public static final String COLUMN_SALEMAN_PHONE = "_saleman_phone";
        public static final String COLUMN_SALEMAN_VIP_NUM = "_saleman_vip_num";
        public static final String COLUMN_STATUS = "_status";
        public static final String COLUMN_SALEMAN_NAME = "_saleman_name";
    }

    /**
     * 销售记录
     */
    public class DbSaleRecord {
        /**
         * Resolves to "_table_sale_record".
         */
        public static final String TABLE_NAME = TABLE_BASE + "sale_record";
        /**
         * "_saleman_id" and "_status" are the same strings as the columns of the same names in
         * DbSaleman.
         */
        public static final String COLUMN_SALEMAN_ID = "_saleman_id";
        public static final String COLUMN_DEV_ID = "_dev_id";
        /**
         * "_dev_mac" is the same string as DbDevice.COLUMN_DEV_MAC.
         */
        public static final String COLUMN_DEV_MAC = "_dev_mac";
        public static final String COLUMN_DEV_SN = "_dev_sn";
        public static final String COLUMN_STATUS = "_status";
        public static final String COLUMN_CREATE_DATE = "_create_date";
        public static final String COLUMN_DEV_PID = "_dev_pid";
        public static final String COLUMN_RECORD_ID = "_record_id";

    }
}
