/*
 * Shows the inspector's name, id and company from the launching intent, lists the cards parsed
 * from its "result" JSON, and sends an agree or refuse decision through the presenter. The
 * presenter gets this activity as its view, and getParam reads the selected cards back from the
 * adapter, so the adapter must be built before either button is pressed.
 */
package com.caldanor.busi_cert.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.adapter.CheckRequestAdapter;
import com.caldanor.busi_cert.bean.LicensesBean;
import com.caldanor.busi_cert.contract.CheckRequestContract;
import com.caldanor.busi_cert.presenter.CheckRequestPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执法人员扫码后请求查验证件：选择要出示的证件后同意或拒绝
 */
public class CheckRequestActivity extends BaseActivity implements CheckRequestContract.View, View.OnClickListener {

    private static final String TAG = "CheckRequestActivity";
    //提交标记：1 同意出示，0 拒绝
    private static final String SUBMIT_AGREE = "1";
    private static final String SUBMIT_REFUSE = "0";

    private CheckRequestContract.Presenter presenter;
    private CheckRequestAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_activity_check_request);
        // Created before the listeners are attached, so a click never reaches a null presenter.
        presenter = new CheckRequestPresenter(this);

        Intent intent = getIntent();
        TextView checkInfo = findViewById(R.id.tv_check_info);
        checkInfo.setText(getString(R.string.cert_check_request_info, intent.getStringExtra("checkName"),
                intent.getStringExtra("checkId"), intent.getStringExtra("checkCompany")));

        List<LicensesBean.CardsBean> cards = FastJsonUtils.getArray(intent.getStringExtra("result"),
                LicensesBean.CardsBean.class);
        RecyclerView recyclerView = findViewById(R.id.rv_check_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter is set here and read by getParam; calling getParam before onCreate reaches this
        // line would throw a NullPointerException.
        mAdapter = new CheckRequestAdapter(this, cards);
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.btn_check_agree).setOnClickListener(this);
        findViewById(R.id.btn_check_refuse).setOnClickListener(this);
    }

    @Override
    public String getTitleName() {
        return getString(R.string.cert_check_request_title);
    }

    /**
     * 提交参数：选中的证件类型与车牌
     */
    public JSONObject getParam() {
        try {
            return mAdapter.getParam();
        } catch (JSONException e) {
            LogProxy.e(TAG, "getParam: " + e.getMessage());
            return new JSONObject();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share one listener; the view id picks the flag, and any other id does
        // nothing.
        if (id == R.id.btn_check_agree) {
            presenter.pushData(SUBMIT_AGREE);
        } else if (id == R.id.btn_check_refuse) {
            presenter.pushData(SUBMIT_REFUSE);
        }
    }

    @Override
    public void dealWith(boolean isSuccess) {
        // Only a successful submission closes the screen; on failure it stays open so the user can
        // press again.
        if (isSuccess) {
            finish();
        }
    }
}
