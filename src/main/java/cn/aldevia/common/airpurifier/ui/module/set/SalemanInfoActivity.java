/*
 * Shows the signed-in account's salesman profile, a QR code built from that profile, and the sale
 * records tied to the account. onCreate reads the stored salesman and builds the views, then asks
 * SalemanInfoPresenter to fetch records from the server. The presenter saves them through
 * SaleRecordManager and calls refreshAdapter, which reloads from storage, sorts newest first and
 * updates the count. needShowList chooses between the list, an empty message and a disabled
 * message. Editing opens EditSalemanActivity, and on return the profile is reread and redrawn.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.model.SaleRecord;
import cn.aldevia.common.airpurifier.model.Saleman;
import cn.aldevia.common.airpurifier.model.SalemanQCode;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.BaseViewHolder;
import cn.aldevia.common.airpurifier.ui.custom.recycler_base.SingleItemAdapter;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;

import com.google.gson.Gson;
import com.mylhyl.zxing.scanner.encode.QREncode;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SalemanInfoActivity extends BaseShowActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saleman_info;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    /**
     * onActivityResult matches this request code to know it should reread the salesman after
     * editing.
     */
    private static final int REQUEST_EDIT_SALEMAN = 0x171;
    /**
     * Formats record creation times as year/month/day followed by 24-hour time. The locale is read
     * once, when the class loads.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    private SalemanInfoPresenter presenter;
    /**
     * Can be null when no salesman is stored for the account; setViewData returns early in that
     * case.
     */
    private Saleman mSaleman;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_action)
    TextView topAction;
    @BindView(R.id.saleman_info_name)
    TextView salemanInfoName;
    @BindView(R.id.saleman_info_phone)
    TextView salemanInfoPhone;
    @BindView(R.id.saleman_info_card)
    TextView salemanInfoCard;
    @BindView(R.id.saleman_info_q_code)
    AppCompatImageView salemanInfoQCode;
    @BindView(R.id.saleman_info_count)
    TextView salemanInfoCount;
    @BindView(R.id.saleman_info_list)
    RecyclerView salemanInfoList;
    @BindView(R.id.saleman_list_layout)
    LinearLayout salemanListLayout;
    @BindView(R.id.saleman_info_invalid)
    TextView salemanInfoInvalid;
    @BindView(R.id.saleman_list_empty)
    TextView salemanListEmpty;

    /**
     * The edit screen is started for a result, but onActivityResult ignores the result code and
     * rereads storage whatever the outcome.
     */
    @OnClick(R.id.top_action)
    public void edit() {
        startActivityForResult(new Intent(getContext(), EditSalemanActivity.class), REQUEST_EDIT_SALEMAN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because initView draws mSaleman. The fetch comes last, so its
        // callback finds the adapter already built.
        initData();
        initView();
        presenter.updateSaleRecordList(UserManager.getInstance().getAccount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_SALEMAN:
                // The profile is reread from storage instead of from the returned Intent. A null
                // result keeps the profile that was shown before.
                Saleman saleman = SalemanManager.getSaleman(UserManager.getInstance().getAccount());
                if (saleman != null) {
                    mSaleman = saleman;
                    setViewData();
                }
                break;
        }
    }

    private void initData() {
        presenter = new SalemanInfoPresenter(this);
        mSaleman = SalemanManager.getSaleman(UserManager.getInstance().getAccount());
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.saleman_info_title);
        topAction.setVisibility(View.VISIBLE);

        // Must run before setViewData, because setViewData calls needShowList, which reads
        // adapter.getItemCount(); a null adapter would throw there.
        initRecycler();
        setViewData();
        // Fills the list from records already stored locally, before the server fetch has
        // returned.
        refreshAdapter();
    }

    private void setViewData() {
        // With no stored profile, the text fields keep their layout defaults and no QR code is
        // drawn.
        if (mSaleman == null) return;
        salemanInfoName.setText(mSaleman.getSalemanName());
        salemanInfoPhone.setText(mSaleman.getSalemanPhone());
        salemanInfoCard.setText(mSaleman.getSalemanVipNum());
        // Any status other than STATUS_ENABLE shows the invalid notice. This must be set before
        // needShowList, which reads this visibility.
        salemanInfoInvalid.setVisibility(mSaleman.getStatus() == Saleman.STATUS_ENABLE ? View.GONE : View.VISIBLE);
        needShowList();

        // The QR payload is the Gson JSON of card number, name and phone, passed through
        // CommonUtil.base64Encrypt before being drawn as an image.
        String contents = new Gson().toJson(new SalemanQCode(mSaleman.getSalemanVipNum(), mSaleman.getSalemanName(), mSaleman.getSalemanPhone()));
        try {
            contents = CommonUtil.base64Encrypt(contents);
            Bitmap bitmap = QREncode.encodeQR(new QREncode
                    .Builder(this)
                    .setContents(contents)
                    .build());
            salemanInfoQCode.setImageBitmap(bitmap);
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the screen closes instead of showing a profile without its code.
            supportFinishAfterTransition();
        }
    }

    /**
     * Three outcomes. A disabled salesman hides the list and shows the disabled message, whatever
     * the record count. Otherwise a non-empty adapter shows the list. Otherwise the empty message
     * appears with its icon.
     */
    private void needShowList() {
        if (salemanInfoInvalid.getVisibility() == View.VISIBLE) {
            salemanListLayout.setVisibility(View.GONE);
            salemanListEmpty.setVisibility(View.VISIBLE);
            UiUtil.setTextImage(salemanListEmpty, 48, R.mipmap.disable_ic);
            salemanListEmpty.setText(R.string.saleman_info_invalid_empty);
            return;
        }
        if (adapter.getItemCount() > 0) {
            salemanListLayout.setVisibility(View.VISIBLE);
            salemanListEmpty.setVisibility(View.GONE);
        } else {
            salemanListLayout.setVisibility(View.GONE);
            salemanListEmpty.setVisibility(View.VISIBLE);
            UiUtil.setTextImage(salemanListEmpty, 48, R.mipmap.noservice_ic);
            salemanListEmpty.setText(R.string.saleman_info_list_empty);
        }
    }

    private SingleItemAdapter<SaleRecord> adapter;

    private void initRecycler() {
        // Starts with an immutable empty list; refreshAdapter later swaps in a new list through
        // setData instead of adding to this one.
        adapter = new SingleItemAdapter<SaleRecord>(R.layout.recycler_saleman_info_item, Collections.<SaleRecord>emptyList()) {
            @Override
            public void convert(BaseViewHolder holder, SaleRecord saleRecord, int position) {
                holder.setText(R.id.item_saleman_info_sn, saleRecord.getDevSn());
                // Only STATUS_DISABLE gets the disabled text and the warning color; every other
                // status value shows as enabled.
                holder.setText(R.id.item_saleman_info_status, saleRecord.getStatus() == SaleRecord.STATUS_DISABLE ? R.string.sale_record_disable : R.string.sale_record_enable);
                holder.setTextColorRes(R.id.item_saleman_info_status, saleRecord.getStatus() == SaleRecord.STATUS_DISABLE ? R.color.pm_moderately_polluted : R.color.colorHint);
                holder.setText(R.id.item_saleman_info_mac, saleRecord.getDevMac());
                holder.setText(R.id.item_saleman_info_date, DATE_FORMAT.format(saleRecord.getCreateDate()));
            }
        };
        salemanInfoList.setLayoutManager(new LinearLayoutManager(getContext()));
        salemanInfoList.setItemAnimator(null);
        salemanInfoList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        salemanInfoList.setAdapter(adapter);
    }

    /**
     * Called both from initView and by the presenter after it saves fetched records. It rebuilds
     * the list from local storage, so fetched records appear only once they are saved.
     */
    protected void refreshAdapter() {
        List<SaleRecord> saleRecords = getList();
        Collections.sort(saleRecords, new Comparator<SaleRecord>() {
            @Override
            public int compare(SaleRecord o1, SaleRecord o2) {
                // The arguments are swapped so later dates come first; for example, records
                // created at times 5 and 9 end up ordered 9, then 5.
                return o2.getCreateDate().compareTo(o1.getCreateDate());
            }
        });
        adapter.setData(saleRecords);
        adapter.notifyDataSetChanged();
        // The count shows the size of the list just set, which holds this account's records only.
        salemanInfoCount.setText(getString(R.string.saleman_info_count, adapter.getItemCount()));
        needShowList();
    }

    /**
     * Builds a new ArrayList each time, which refreshAdapter then sorts in place. TextUtils.equals
     * treats two nulls as equal, so a null account matches records that have a null salesman id.
     */
    private List<SaleRecord> getList() {
        String salemanId = UserManager.getInstance().getAccount();
        List<SaleRecord> list = new ArrayList<>();
        for (SaleRecord record : SaleRecordManager.getSaleRecords()) {
            if (TextUtils.equals(record.getSalemanId(), salemanId)) {
                list.add(record);
            }
        }
        return list;
    }
}
