package cn.aldevia.common.airpurifier.ui.module.business;

import cn.aldevia.common.airpurifier.model.SalemanQCode;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkBusinessService;
import cn.aldevia.common.http.api.XLinkQuery;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/** Sale records straight through the app's API (the cloud stand-in must run), and salesman codes. */
public final class SaleTestSupport {
    private SaleTestSupport() {
    }

    /** The text of a salesman's QR code, as the salesman profile screen encodes it. */
    public static String salemanCode(String vid, String name, String phone) throws IOException {
        return CommonUtil.base64Encrypt(new Gson().toJson(new SalemanQCode(vid, name, phone)));
    }

    /** The signed-in user records a sale of the device to the salesman with this number. */
    public static void recordSale(String vid, String mac, String sn, int deviceId) throws IOException {
        XLinkBusinessService.SaveSaleRecordRequest request = new XLinkBusinessService.SaveSaleRecordRequest();
        request.salesman_id = vid;
        request.mac = mac;
        request.sn = sn;
        request.device_id = deviceId;
        XLinkApiManager.getInstance().getBusinessService().saveSaleRecord("any", request).execute();
    }

    /** The cloud's sale records whose field equals the value. */
    public static List<XLinkBusinessService.SaleRecordListResponse.SaleRecord> records(String field, String value)
            throws IOException {
        XLinkBusinessService.XLinkQueryRequest request = new XLinkBusinessService.XLinkQueryRequest();
        request.limit = 100;
        request.query = Collections.singletonMap(field, new XLinkQuery.Equal<>(value));
        return XLinkApiManager.getInstance().getBusinessService().getSaleRecordList("any", request).execute().body().list;
    }
}
