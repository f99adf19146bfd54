/*
 * Fetches a device's stored snapshots from its activation day to the end of yesterday, averages
 * one data point per day, and passes the result to HistoryChartActivity as whole weeks. getHistory
 * builds the request and chains the steps in an Rx pipeline. getOneDay runs for each day,
 * completionDayData pads the front to a multiple of seven, and getWeek cuts each seven-day slice.
 * The work happens inside flatMap, RxUtils.applySchedulers sets the threads, and onSuccess hands
 * the weeks to setChartData.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.custom.presenter_base.BaseActivityPresenter;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.http.utils.RxUtils;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

class HistoryChartPresenter extends BaseActivityPresenter<HistoryChartActivity> {

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final int ONE_WEEK_NUM = 7;

    HistoryChartPresenter(HistoryChartActivity historyChartActivity) {
        super(historyChartActivity);
    }

    /**
     * Ceiling division: 15 and 7 give 3, and 14 and 7 give 2. The long form counts days and the
     * int form counts weeks.
     */
    private long divideRoundingUp(long dividend, long divisor) {
        return dividend % divisor == 0 ? dividend / divisor : dividend / divisor + 1;
    }

    private int divideRoundingUp(int dividend, int divisor) {
        return dividend % divisor == 0 ? dividend / divisor : dividend / divisor + 1;
    }

    void getHistory(Device device) {
        // Both ends are cut to local midnight so that day boundaries line up with the calendar.
        Calendar today = GregorianCalendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        final long todayMillis = today.getTimeInMillis();
        Calendar startDate = GregorianCalendar.getInstance();
        startDate.setTimeInMillis(device.getActiveDate());
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        final long startMillis = startDate.getTimeInMillis();
        // Days since activation, rounded up: activation three days ago gives 3. A daylight-saving
        // change between the two midnights is taken out first, so it adds or drops no day.
        final int totalDay = (int) divideRoundingUp((todayMillis + today.get(Calendar.DST_OFFSET))
                - (startMillis + startDate.get(Calendar.DST_OFFSET)), (ONE_DAY_MILLIS));
        try {
            XDevice xDevice = device.getXDevice();

            final XLinkApiService.DeviceSnapshotRequest request = new XLinkApiService.DeviceSnapshotRequest();
            request.offset = 0;
            // Only this first page of up to 10000 snapshots, starting at offset 0, is requested.
            request.limit = 10000;
            // The end is one millisecond before today's midnight, so today is excluded.
            request.setDate(startMillis, todayMillis - 1);
            XLinkApiManager.getInstance()
                    .getApiService()
                    .getDeviceSnapshotObservable(xDevice.getProductId(), xDevice.getDeviceId(), request)
                    .flatMap(new Func1<XLinkApiService.DeviceSnapshotResponse, Observable<ArrayList<WeekData>>>() {
                        @Override
                        public Observable<ArrayList<WeekData>> call(final XLinkApiService.DeviceSnapshotResponse snapshot) {
                            return Observable.create(new Observable.OnSubscribe<ArrayList<WeekData>>() {
                                @Override
                                public void call(Subscriber<? super ArrayList<WeekData>> subscriber) {
                                    ArrayList<DayData> dayDatas = new ArrayList<>();
                                    // Days are built oldest first; index 0 is the activation day.
                                    for (int i = 0; i < totalDay; i++) {
                                        dayDatas.add(getOneDay(snapshot.list, startMillis, i));
                                    }
                                    LogUtil.e("历史数据", "服务器反馈天数" + dayDatas.size());
                                    dayDatas = completionDayData(dayDatas);
                                    LogUtil.e("历史数据", "补齐后总天数" + dayDatas.size());
                                    ArrayList<WeekData> weeks = new ArrayList<>();
                                    // The division is exact here, because the padded list length
                                    // is a multiple of seven.
                                    for (int i = 0, j = dayDatas.size() / ONE_WEEK_NUM; i < j; i++) {
                                        weeks.add(getWeek(dayDatas, i));
                                    }
                                    LogUtil.e("历史数据", "周数" + weeks.size());
                                    subscriber.onNext(weeks);
                                    subscriber.onCompleted();
                                }
                            });
                        }
                    })
                    .compose(RxUtils.<ArrayList<WeekData>>applySchedulers())
                    .subscribe(new CommonSubscriber<ArrayList<WeekData>>(getContext()) {

                        @Override
                        public void onApiError(String msg, int code) {

                        }

                        @Override
                        public void onSuccess(ArrayList<WeekData> weekDatas) {
                            getView().setChartData(weekDatas);
                        }
                    });
        } catch (JSONException e) {
            // ignored
        }
    }

    /**
     * Averages data point "4" over the snapshots whose time falls in [start, end) for the given
     * day. A value that fails to parse adds 0 but still counts, so 30, 45 and a bad value give 75
     * / 3 = 25. Integer division truncates, and a day with no snapshots averages 0.
     */
    private DayData getOneDay(List<XLinkApiService.DeviceSnapshot> list, long startMillis, int index) {
        // Calendar days, so a day across a daylight-saving change still runs midnight to midnight.
        Calendar day = GregorianCalendar.getInstance();
        day.setTimeInMillis(startMillis);
        day.add(Calendar.DAY_OF_MONTH, index);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis();
        int total = 0;
        int num = 0;
        for (XLinkApiService.DeviceSnapshot value : list) {
            if (start <= value.snapshot_date && value.snapshot_date < end) {
                try {
                    total += Integer.parseInt(value.dataPoints.get("4"));
                } catch (Exception exception) {
                    total += 0;
                }
                num++;
            }
        }
        DayData dayData = new DayData();
        dayData.date = new Date(start);
        dayData.average = num > 0 ? total / num : 0;
        return dayData;
    }

    /**
     * Pads before the first day with zero-average days so the total is a multiple of seven and the
     * newest day ends the last week. For example, 10 days need 14, so four days dated 4, 3, 2 and
     * 1 days before the first are inserted in that order. An empty or already whole list comes
     * back unchanged, so get(0) never runs on an empty list.
     */
    private ArrayList<DayData> completionDayData(ArrayList<DayData> dayDatas) {
        int oldDayCount = dayDatas.size();
        if (oldDayCount % ONE_WEEK_NUM != 0) {
            int weekCount = divideRoundingUp(oldDayCount, ONE_WEEK_NUM);
            int newDayCount = weekCount * ONE_WEEK_NUM;
            int different = newDayCount - oldDayCount;
            ArrayList<DayData> newDayDatas = new ArrayList<>();
            long firstDayMillis = dayDatas.get(0).date.getTime();
            for (int i = 0; i < different; i++) {
                DayData dayData = new DayData();
                dayData.average = 0;
                Calendar day = GregorianCalendar.getInstance();
                day.setTimeInMillis(firstDayMillis);
                day.add(Calendar.DAY_OF_MONTH, i - different);
                dayData.date = day.getTime();
                newDayDatas.add(dayData);
            }
            newDayDatas.addAll(dayDatas);
            dayDatas = newDayDatas;
        }
        return dayDatas;
    }

    /**
     * Copies seven consecutive days starting at index * 7. Week 0 is the oldest, and leftDate and
     * rightDate are its first and last days.
     */
    private WeekData getWeek(ArrayList<DayData> dayDatas, int index) {
        WeekData weekData = new WeekData();
        ArrayList<DayData> dayDataList = new ArrayList<>();
        for (int i = 0; i < ONE_WEEK_NUM; i++) {
            dayDataList.add(dayDatas.get(index * ONE_WEEK_NUM + i));
        }
        weekData.weekList = dayDataList;
        weekData.leftDate = dayDataList.get(0).date;
        weekData.rightDate = dayDataList.get(ONE_WEEK_NUM - 1).date;
        return weekData;
    }

    /**
     * One seven-day slice for the chart; its two dates set the range label.
     */
    class WeekData {
        Date leftDate;
        Date rightDate;
        ArrayList<DayData> weekList;
    }

    /**
     * A day's integer average and the local-midnight start of that day.
     */
    class DayData {
        int average;
        Date date;
    }
}
