/*
 * Polls the police-scan licence endpoint until the server reports a settled state, then passes the
 * outcome to ScanWaitingActivity.dealWithRequest. Each poll is a single POST. A reply meaning
 * "still waiting" schedules the next poll one second later through mHandler and mPollRunnable. The
 * reply handler shares mPollPending and mPaused with subscribe/unSubscribe, so a poll that falls
 * due while the screen is paused is held and rescheduled on resume instead of lost. subscribe only
 * reschedules a pending poll, so the first poll has to come from a direct pollRequest call.
 */
package com.caldanor.icity.scan.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.UserAgreeBean;
import com.caldanor.icity.scan.ScanWaitingActivity;
import com.caldanor.icity.scan.contract.ScanWaitingContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanWaitingPresenter implements ScanWaitingContract.Presenter {
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the presenter.
     */
    Handler mHandler = new Handler();
    private final Runnable mPollRunnable = () -> {
        // The flag is cleared before the request starts. A pause during the request therefore does
        // not replay a poll that has already run; only a new "still waiting" reply sets it again.
        mPollPending = false;
        pollRequest();
    };
    /**
     * True from the moment a re-poll is scheduled until mPollRunnable runs. It survives
     * unSubscribe, which tells subscribe to reschedule.
     */
    private boolean mPollPending;
    private boolean mPaused;
    private static final String TAG = "ScanWaitingPresenter";
    private ScanWaitingActivity mActivity;

    public ScanWaitingPresenter(ScanWaitingContract.View view) {
        this.mActivity = (ScanWaitingActivity) view;
    }

    @Override
    public void subscribe() {
        mPaused = false;
        if (mPollPending) {
            // Removing first keeps only one queued poll, even if subscribe runs twice with no
            // unSubscribe between.
            mHandler.removeCallbacks(mPollRunnable);
            mHandler.postDelayed(mPollRunnable, 1000);
        }
    }

    @Override
    public void unSubscribe() {
        mPaused = true;
        // mPollPending is left unchanged, so a pending poll resumes on the next subscribe.
        mHandler.removeCallbacks(mPollRunnable);
    }

    @Override
    public void pollRequest() {
        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the error is only printed and the request is still sent with
        // whatever the object holds.
        try {
            jsonObject.put("accesstoken", mActivity.getUser_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ICityHttpOperation.ICityRequestBuilder()
                .post()
                .isHaveHeader(true)
                .params(jsonObject)
                .url("https://api.city.example:7443/elecLicenses/elecLicense/getPoliceScanLicences")
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogProxy.d(TAG, "pollRequest: " + s);
                    JSONObject jsonObject1 = new JSONObject(s);
                    String code = jsonObject1.optString("code");
                    JSONObject data;
                    String state;
                    int type = -1;
                    // Codes are first mapped to a small type number. For example, "0801" becomes 4
                    // and goes to the shared failure branch that shows the server's "message". An
                    // unlisted code keeps -1 and reports failure with an empty message.
                    switch (code) {
                        case "0000": //成功
                            type = 0;
                            break;
                        case "0003":
                            type = 1;
                            break;
                        case "0014":
                            type = 2;
                            break;
                        case "0800":
                            type = 3;
                            break;
                        case "0801":
                            type = 4;
                            break;
                        case "0802":
                            type = 5;
                            break;
                        default:
                            break;
                    }
                    switch (type) {
                        case 0://0000
                            data = jsonObject1.optJSONObject("data");
                            state = data.optString("state");
                            // 无状态或状态为2时一秒后继续轮询
                            if (!data.has("state") || TextUtils.equals("2", state)) {
                                // Re-poll after one second. This repeats until the state changes
                                // or a request fails; a paused screen holds it until it resumes.
                                mPollPending = true;
                                if (!mPaused) {
                                    mHandler.postDelayed(mPollRunnable, 1000);
                                }
                            } else if (TextUtils.equals("1", state)) {
                                // For state "1", typeStr is a comma-separated list. For example,
                                // "1,3" sets idCard and drivingCardState to "1" and copies
                                // carCodeStr into drivingCardNum. Entries other than 1, 2 and 3
                                // are ignored.
                                UserAgreeBean userAgreeBean=new UserAgreeBean();
                                String typeStr = data.optString("typeStr");
                                if (!StringUtil.isValidate(typeStr)) {
                                    String[] split = typeStr.split(",");
                                    for (String aSplit : split) {
                                        if (TextUtils.equals("1", aSplit)) {
                                            userAgreeBean.setIdCard("1");
                                        } else if (TextUtils.equals("2", aSplit)) {
                                            userAgreeBean.setDriverCard("1");
                                        } else if (TextUtils.equals("3", aSplit)) {
                                            userAgreeBean.setDrivingCardState("1");
                                            String carCodeStr = data.optString("carCodeStr");
                                            userAgreeBean.setDrivingCardNum(carCodeStr);
                                        }
                                    }

                                    LogProxy.d(TAG, "pollRequest: "+userAgreeBean.toJsonStr());
                                    // The bean is written under "UserAgree" before dealWithRequest
                                    // runs. The view is told only when the isValidate check lets
                                    // this branch run.
                                    SpHelper.getInstance().writeToPreferences("UserAgree", userAgreeBean.toJsonStr());
                                    mActivity.dealWithRequest(true, state, "");
                                }
                            }else if (TextUtils.equals("0", state)||TextUtils.equals("3",state)||TextUtils.equals("4",state)){
                                // States "0", "3" and "4" are passed through unchanged. Any other
                                // state neither notifies the view nor schedules another poll.
                                mActivity.dealWithRequest(true, state, "");
                            }
                            break;
                        case 1://0003
                        case 2://0014
                        case 3://0800
                        case 4://0801
                        case 5://0802
                            mActivity.dealWithRequest(false, "", jsonObject1.optString("message"));
                            break;
                        default:
                            mActivity.dealWithRequest(false, "", "");
                            break;
                    }
                }, throwable -> {
                    LogProxy.w(TAG, "pollRequest: ", throwable);
                    // A failed request, or an exception thrown while handling a reply, ends
                    // polling here, because nothing posts mPollRunnable again.
                    mActivity.dealWithRequest(false, "", throwable.getMessage());
                });
    }

}
