/*
 * Builds the list of accepted shares shown by DeviceShareActivity. It zips two requests: the
 * device's subscriber list for the current user, and all share requests. It keeps the accepted
 * requests this user sent for this device whose target still subscribes, sorts them and then hands
 * them over. shareList is the one instance the activity's adapter holds, so it is refilled in
 * place and the view is told to redraw.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.text.TextUtils;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService.ShareRequest;
import cn.aldevia.common.http.api.XLinkApiService.SubscribeUserList;
import cn.aldevia.common.http.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

class DeviceSharePresenter extends BaseActivityPresenter<DeviceShareActivity>{

    /**
     * Owned here and shared with the adapter by reference; it is only ever cleared and refilled,
     * never replaced.
     */
    private List<ShareRequest> shareList = new ArrayList<>();

    DeviceSharePresenter(DeviceShareActivity deviceShareActivity) {
        super(deviceShareActivity);
    }

    List<ShareRequest> getShareList() {
        return shareList;
    }

    /**
     * zip waits until both responses arrive and combines them once; if either request fails, the
     * list is left unchanged.
     */
    void updateShareList(final int deviceId) {
        Observable.zip(XLinkApiManager.getInstance().getApiService()
                        .requestSubscribeUserListObservable(UserManager.getInstance().getUid(), deviceId),
                XLinkApiManager.getInstance().getApiService()
                        .requestAllShareRequestsObservable(),
                new Func2<SubscribeUserList, List<ShareRequest>, List<ShareRequest>>() {
                    @Override
                    public List<ShareRequest> call(SubscribeUserList subscribeUserList, List<ShareRequest> shareRequests) {
                        List<ShareRequest> shareRequestList;
                        // 订阅者不多于一人时没有可显示的分享
                        if (subscribeUserList.count <= 1) {
                            shareRequestList = new ArrayList<>();
                        } else {
                            // Keyed by user_id, so among several accepted requests to the same
                            // user only the last one in response order remains. For example, two
                            // requests to user 7 and one to user 9 leave two entries.
                            HashMap<String, ShareRequest> shareMap = new HashMap<>();
                            for (ShareRequest shareRequest : shareRequests) {
                                if (TextUtils.equals(shareRequest.state, "accept")
                                        && shareRequest.from_id == UserManager.getInstance().getUid()
                                        && shareRequest.device_id == deviceId) {
                                    // A request counts only if its state is "accept", it was sent
                                    // by the current user and it is for this device.
                                    shareMap.put(String.valueOf(shareRequest.user_id), shareRequest);
                                }
                            }
                            shareRequestList = new ArrayList<>();
                            // Drops shares whose target no longer appears in the subscriber list.
                            // In the example above, a subscriber list holding only user 7 yields a
                            // single row for 7.
                            for (Map.Entry<String, ShareRequest> entry : shareMap.entrySet()) {
                                for (SubscribeUserList.UserBean userBean : subscribeUserList.list) {
                                    if (userBean.user_id == entry.getValue().user_id) {
                                        shareRequestList.add(entry.getValue());
                                    }
                                }
                            }
                            // Sorts by gen_date in descending compareTo order, so the largest
                            // value comes first.
                            Collections.sort(shareRequestList, new Comparator<ShareRequest>() {
                                @Override
                                public int compare(ShareRequest o1, ShareRequest o2) {
                                    return o2.gen_date.compareTo(o1.gen_date);
                                }
                            });
                        }
                        return shareRequestList;
                    }
                })
                .compose(RxUtils.<List<ShareRequest>>applySchedulers())
                .subscribe(new CommonSubscriber<List<ShareRequest>>(getContext()) {
                    // Errors are ignored, so the screen keeps showing the previous list.
                    @Override
                    public void onApiError(String message, int statusCode) {
                    }

                    @Override
                    public void onSuccess(List<ShareRequest> response) {
                        notifyShareList(response);
                    }
                });
    }

    /**
     * Clearing before addAll keeps the adapter's list in step; notifyRecycler then updates the
     * empty view and redraws.
     */
    private void notifyShareList(List<ShareRequest> requestList) {
        shareList.clear();
        shareList.addAll(requestList);
        getView().notifyRecycler();
    }

}
