/*
 * What a share-id QR code carries: the JSON of this object ({"uid":"10001"}), Base64-encoded. It is
 * made from the current user's id on the share-id QR screen and read back on the share screen,
 * where the uid goes into the user id field as text.
 */
package cn.aldevia.common.airpurifier.model;

public class ShareInfo {
    private String uid;

    public ShareInfo(int uid) {
        this.uid = String.valueOf(uid);
    }

    public String getUid() {
        return uid;
    }
}
