/*
 * Implements the bank-card presenter by posting three requests through ICityHttpOperation: a paged
 * card list, a card removal and a request for a card-binding URL. Each request has
 * isHaveHeader(true) set, runs asynchronously, and is observed on the Android main thread, where
 * the code string of the JSON reply is mapped to a view callback. List and bind-URL results use
 * numeric codes: 140 for success, 130 for reply 0003, 120 for 0014, 190 for 0093, and 110 for any
 * other reply, an empty result or an error. Delete results use a boolean. Each callback first
 * checks that a view is bound and is skipped when none is.
 */
package com.caldanor.icity.buscode.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.buscode.config.BusConfig;
import com.caldanor.icity.buscode.contract.BankCardsContract;
import com.caldanor.icity.buscode.model.BankCardBean;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

public class BankCardsPresenter implements BankCardsContract.BankCardsPresenter
{
    /**
     * Only bindView assigns this field, and subscribe and unSubscribe leave it alone, so it stays
     * set until bindView is called again, for example with null.
     */
    private BankCardsContract.BankCardsView mBankCardsView;

    public void bindView(BankCardsContract.BankCardsView view)
    {
        mBankCardsView = view;
    }

    /**
     * subscribe and unSubscribe do nothing; the requests below keep no handle and run on their
     * own.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getBankcards()
    {
        // Asks for page "0" with limit "30", both sent as strings because the params map is String
        // to String.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("limit",String.valueOf(30));
        params.put("page",String.valueOf(0));
        // execute gives a reactive source of the reply text, and observeOn moves both consumers
        // onto the main thread so they can call the view directly.
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(BusConfig.LIST_BANK_CARDS)
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception
                    {
                        // If the reply is not JSON, this throws; RxJava 2 routes an exception
                        // thrown inside the success consumer to the Throwable consumer, which
                        // reports 110.
                        JSONObject object = new JSONObject(s);
                        // optString returns "" when code is missing, and "" falls to the default
                        // branch.
                        String code = object.optString("code");
                        switch (code)
                        {
                            case "0000":
                                // If data is missing or is not an object, optJSONObject gives null
                                // and this call throws, which ends in the Throwable consumer as
                                // 110.
                                String dataStr = object.optJSONObject("data").optString("items");
                                List<BankCardBean> cards = FastJsonUtils.getArray(dataStr, BankCardBean.class);
                                // Only a null list is reported as 110; a non-null list, even an
                                // empty one, is success 140.
                                if (cards != null)
                                {
                                    if(mBankCardsView != null)
                                    {
                                        mBankCardsView.onGetBankCards(140, cards);
                                    }
                                }
                                else
                                {
                                    if(mBankCardsView != null)
                                    {
                                        mBankCardsView.onGetBankCards(110, null);
                                    }
                                }
                                break;
                            // Reply 0003 gets its own result 130, the same mapping
                            // getBindBankCardsUrl uses, so the view can tell it apart from general
                            // failure.
                            case "0003":
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onGetBankCards(130, null);
                                }
                                break;
                            default :
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onGetBankCards(110, null);
                                }
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Reached both by request errors and by exceptions thrown in the success
                        // consumer, and in either case no list is passed.
                        throwable.printStackTrace();
                        if(mBankCardsView != null)
                        {
                            mBankCardsView.onGetBankCards(110, null);
                        }
                    }
                });
    }

    @Override
    public void deleteBankcard(BankCardBean bankCardBean)
    {
        ArrayMap<String, String> params = new ArrayMap<>();
        // String.valueOf of a long always gives a decimal number, so a bean that was never filled
        // in sends "0"; a null bankCardBean throws here before any request is made.
        params.put("cardId",String.valueOf(bankCardBean.getCardId()));
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(BusConfig.DELETE_BANK_CARDS)
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception
                    {
                        JSONObject object = new JSONObject(s);
                        String code = object.optString("code");
                        switch (code)
                        {
                            // Only 0000 counts as removed. Every other code, and any error, gives
                            // false with the same fixed message, so the view can show that text
                            // directly.
                            case "0000":
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onDeleteBankcard(true,"");
                                }
                                break;
                            default:
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onDeleteBankcard(false,"人气太旺了");
                                }
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                        if(mBankCardsView != null)
                        {
                            mBankCardsView.onDeleteBankcard(false,"人气太旺了");
                        }
                    }
                });
    }

    @Override
    public void getBindBankCardsUrl(final int from)
    {
        // An empty map: this request sends no form fields, only the headers enabled by
        // isHaveHeader(true).
        ArrayMap<String, String> params = new ArrayMap<>();
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(BusConfig.BIND_BANK_CARD)
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception
                    {
                        JSONObject object = new JSONObject(s);
                        String code = object.optString("code");
                        switch (code)
                        {
                            case "0000":
                                // Here data is a plain string, not an object. optString gives ""
                                // when it is absent, and TextUtils.isEmpty treats "" the same as
                                // null, so a 0000 reply without a URL is reported as 110.
                                String urlString = object.optString("data");
                                if(TextUtils.isEmpty(urlString))
                                {
                                    if(mBankCardsView != null)
                                    {
                                        mBankCardsView.onGetBindBankCardsUrl(110, null, from);
                                    }
                                }
                                else
                                {
                                    if(mBankCardsView != null)
                                    {
                                        mBankCardsView.onGetBindBankCardsUrl(140, urlString, from);
                                    }
                                }
                                break;
                            // Three reply codes get their own results, each with a null URL: 0093
                            // gives 190, 0014 gives 120 and 0003 gives 130.
                            case "0093":
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onGetBindBankCardsUrl(190, null, from);
                                }
                                break;
                            case "0014":
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onGetBindBankCardsUrl(120, null, from);
                                }
                                break;
                            case "0003":
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onGetBindBankCardsUrl(130, null, from);
                                }
                                break;
                            // Any other code, including the "" from a missing code, gives 110.
                            default:
                                if(mBankCardsView != null)
                                {
                                    mBankCardsView.onGetBindBankCardsUrl(110, null, from);
                                }
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                        if(mBankCardsView != null)
                        {
                            mBankCardsView.onGetBindBankCardsUrl(110, null ,from);
                        }
                    }
                });
    }
}
