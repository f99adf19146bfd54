/*
 * Maps one salesman to the LiteOrm "_table_saleman" table, with name, phone, email, a VIP number
 * and a status. The database key and the salesman's own string id are separate columns, and only
 * the string id has accessors.
 */
package cn.aldevia.common.airpurifier.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;

@Table("_table_saleman")
public class Saleman {
    /**
     * These are the three defined status values, including STATUS_NONE. The setter does not check
     * against them.
     */
    public static final int STATUS_DISABLE = 0x00;
    public static final int STATUS_ENABLE = 0x01;
    public static final int STATUS_NONE = 0x02;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;//数据库主键
    /**
     * Unique business id, stored in "_saleman_id" and kept apart from the auto-increment key
     * above. Inserting a duplicate conflicts with the existing row.
     */
    @Column("_saleman_id")
    @Unique
    private String _id;
    @Column("_saleman_vip_num")
    private String salemanVipNum;
    @Column("_saleman_name")
    private String salemanName;
    @Column("_saleman_phone")
    private String salemanPhone;
    @Column("_email")
    private String email;
    @Column("_status")
    private int status;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSalemanVipNum() {
        return salemanVipNum;
    }

    public void setSalemanVipNum(String salemanVipNum) {
        this.salemanVipNum = salemanVipNum;
    }

    public String getSalemanName() {
        return salemanName;
    }

    public void setSalemanName(String salemanName) {
        this.salemanName = salemanName;
    }

    public String getSalemanPhone() {
        return salemanPhone;
    }

    public void setSalemanPhone(String salemanPhone) {
        this.salemanPhone = salemanPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints both the database key and the string id.
        return "Saleman{" +
                "id=" + id +
                ", _id='" + _id + '\'' +
                ", salemanVipNum='" + salemanVipNum + '\'' +
                ", salemanName='" + salemanName + '\'' +
                ", salemanPhone='" + salemanPhone + '\'' +
                ", email='" + email + '\'' +
                ", status=" + status +
                '}';
    }
}
