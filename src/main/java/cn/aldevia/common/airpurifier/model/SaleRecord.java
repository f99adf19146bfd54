/*
 * Maps one sale record to the LiteOrm "_table_sale_record" table. The record identifier is unique,
 * the device fields give its MAC, serial, numeric id and pid, the salesman id ties it to a
 * salesman, and there is a status flag and a creation date. The auto-increment id has no accessor
 * here.
 */
package cn.aldevia.common.airpurifier.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;

import java.util.Date;

@Table("_table_sale_record")
public class SaleRecord {
    /**
     * These are the two values defined for status; the setter accepts any int.
     */
    public static final int STATUS_DISABLE = 0x00;
    public static final int STATUS_ENABLE = 0x01;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**
     * Unique, so storing a second record with the same recordId conflicts with the existing row.
     * It is separate from the auto-increment id.
     */
    @Column("_record_id")
    @Unique
    private String recordId;

    @Column("_dev_mac")
    private String devMac;
    @Column("_dev_sn")
    private String devSn;
    @Column("_dev_id")
    private int devId;
    @Column("_dev_pid")
    private String devPid;
    /**
     * Holds the salesman's string id, matching the value Saleman keeps in its "_saleman_id"
     * column.
     */
    @Column("_saleman_id")
    private String salemanId;
    @Column("_status")
    private int status;
    /**
     * A java.util.Date column; the setter keeps the caller's Date reference.
     */
    @Column("_create_date")
    private Date createDate;


    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public String getDevPid() {
        return devPid;
    }

    public void setDevPid(String devPid) {
        this.devPid = devPid;
    }

    public String getSalemanId() {
        return salemanId;
    }

    public void setSalemanId(String salemanId) {
        this.salemanId = salemanId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        // createDate is not included in this text.
        return "SaleRecord{" +
                "id=" + id +
                ", recordId='" + recordId + '\'' +
                ", devMac='" + devMac + '\'' +
                ", devSn='" + devSn + '\'' +
                ", devId=" + devId +
                ", devPid='" + devPid + '\'' +
                ", salemanId='" + salemanId + '\'' +
                ", status=" + status +
                '}';
    }
}
