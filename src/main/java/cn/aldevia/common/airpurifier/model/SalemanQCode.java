/*
 * What a salesman's QR code carries: the JSON of this object ({"vid":..,"name":..,"phone":..}),
 * Base64-encoded. It is made on the salesman's profile screen and read back when a sale is
 * recorded, where the vid (the salesman number) goes into the sale record.
 */
package cn.aldevia.common.airpurifier.model;

public class SalemanQCode {
    private String vid;
    private String name;
    private String phone;

    public SalemanQCode(String vid, String name, String phone) {
        this.vid = vid;
        this.name = name;
        this.phone = phone;
    }

    public String getVid() {
        return vid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
