/*
 * Runs the address screen as one activity with two panels, a list and an edit form, switched by
 * visibility. On start it asks AddressPresenter for the list, and the presenter reports back
 * through the AddressContract.View callbacks, which refresh the list or close the form. Edits work
 * on a copy held in mEditingAddress until the presenter confirms a save; the list is then fetched
 * again rather than patched locally. The presenter is unsubscribed in onDestroy.
 */
package com.caldanor.comp_user_center.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.comp_user_center.address.contract.AddressContract;
import com.caldanor.comp_user_center.address.presenter.AddressPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

import java.util.ArrayList;

/**
 * 收货地址：列表、新增、编辑、删除。
 * 从H5打开时（"jsBridge"为true）点击地址即选中，以"addressBean"（地址的JSON串）返回；
 * 其他情况返回时，有地址则结果码为RESULT_HAS_ADDRESS（个人信息页据此隐藏“未添加”）。
 */
public class AddressActivity extends BaseActivity implements AddressContract.View, View.OnClickListener {
    private static final String TAG = "AddressActivity";
    /**
     * Returned on back when at least one address is loaded; 4 does not clash with RESULT_OK (-1)
     * or RESULT_CANCELED (0).
     */
    public static final int RESULT_HAS_ADDRESS = 4;

    private AddressContract.Presenter mPresenter;
    private CommonToolbar mToolbar;
    private View mLlList;
    private View mSvEdit;
    private TextView mTvEmpty;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtProvince;
    private EditText mEtCity;
    private EditText mEtZone;
    private EditText mEtDetail;
    private EditText mEtTags;
    private CheckBox mCbDefault;
    private AddressAdapter mAdapter;
    /**
     * Starts empty, and each successful fetch replaces it rather than changing it in place. The
     * adapter reads this field directly, so every reassignment needs a notify.
     */
    private ArrayList<AddressBean> mAddressList = new ArrayList<>();
    // 正在编辑的地址，id为0表示新增
    private AddressBean mEditingAddress;
    // 是否为H5选择地址
    private boolean isPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_address);
        // Read once; it decides whether tapping a row returns that address or opens the form.
        isPick = getIntent().getBooleanExtra("jsBridge", false);
        mPresenter = new AddressPresenter(this);
        initView();
        // The first fetch comes after initView because the callbacks use the adapter and the empty
        // view.
        mPresenter.getAddressList();
    }

    private void initView() {
        mToolbar = findViewById(R.id.ct_address_toolbar);
        mToolbar.mTitleTv.setText(getString(R.string.user_center_address_title));
        // The back arrow goes through onBackPressed, so it closes an open form first and also sets
        // the result code.
        mToolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLlList = findViewById(R.id.ll_address_list);
        mSvEdit = findViewById(R.id.sv_address_edit);
        mTvEmpty = findViewById(R.id.tv_address_empty);
        mEtName = findViewById(R.id.et_address_name);
        mEtPhone = findViewById(R.id.et_address_phone);
        mEtProvince = findViewById(R.id.et_address_province);
        mEtCity = findViewById(R.id.et_address_city);
        mEtZone = findViewById(R.id.et_address_zone);
        mEtDetail = findViewById(R.id.et_address_detail);
        mEtTags = findViewById(R.id.et_address_tags);
        mCbDefault = findViewById(R.id.cb_address_default);
        findViewById(R.id.tv_address_add).setOnClickListener(this);
        findViewById(R.id.tv_address_save).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_address_add) {
            // The form title switches on id == 0, which marks a new address.
            showEdit(new AddressBean());
        } else if (id == R.id.tv_address_save) {
            saveAddress();
        }
    }

    /**
     * 打开编辑表单，编辑的是副本，保存成功前不改动列表中的地址
     */
    private void showEdit(AddressBean addressBean) {
        // The title below reads id from this copy: 0 shows the add title, anything else the edit
        // title.
        mEditingAddress = addressBean.copy();
        mEtName.setText(mEditingAddress.name);
        mEtPhone.setText(mEditingAddress.phone);
        mEtProvince.setText(mEditingAddress.province);
        mEtCity.setText(mEditingAddress.city);
        mEtZone.setText(mEditingAddress.zone);
        mEtDetail.setText(mEditingAddress.secondAddress);
        mEtTags.setText(mEditingAddress.tags);
        mCbDefault.setChecked(mEditingAddress.isDefault);
        mToolbar.mTitleTv.setText(getString(mEditingAddress.id == 0 ? R.string.user_center_address_add : R.string.user_center_address_edit));
        mLlList.setVisibility(View.GONE);
        mSvEdit.setVisibility(View.VISIBLE);
    }

    private void hideEdit() {
        // Clearing mEditingAddress ties its lifetime to the open form; saveAddress relies on it
        // being non-null.
        hideInputMethod();
        mEditingAddress = null;
        mToolbar.mTitleTv.setText(getString(R.string.user_center_address_title));
        mSvEdit.setVisibility(View.GONE);
        mLlList.setVisibility(View.VISIBLE);
    }

    private void saveAddress() {
        // Input is trimmed first, so a field holding only spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String province = mEtProvince.getText().toString().trim();
        String city = mEtCity.getText().toString().trim();
        String zone = mEtZone.getText().toString().trim();
        String detail = mEtDetail.getText().toString().trim();
        // StringUtil.isValidate 为true表示为空
        if (StringUtil.isValidate(name)) {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_address_error_name));
            return;
        }
        // Phone is the only field checked for format rather than just presence.
        if (!StringUtil.isPhone(phone)) {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_address_error_phone));
            return;
        }
        // Checks stop at the first failure and show one toast. Tags and the default flag are
        // optional and never validated.
        if (StringUtil.isValidate(province) || StringUtil.isValidate(city) || StringUtil.isValidate(zone)
                || StringUtil.isValidate(detail)) {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_address_error_address));
            return;
        }
        // Fields are written to the copy only after every check passes, so a rejected form leaves
        // the copy as it was last shown.
        mEditingAddress.name = name;
        mEditingAddress.phone = phone;
        mEditingAddress.province = province;
        mEditingAddress.city = city;
        mEditingAddress.zone = zone;
        mEditingAddress.secondAddress = detail;
        mEditingAddress.tags = mEtTags.getText().toString().trim();
        mEditingAddress.isDefault = mCbDefault.isChecked();
        // The form stays open until onAddOrEditDone reports back, so a failed save keeps the typed
        // input.
        mPresenter.addOrEditAddress(mEditingAddress);
    }

    @Override
    public void onAddressListGet(boolean isSuccess, ArrayList<AddressBean> addressList, String describe) {
        if (isSuccess) {
            // 成功但没有地址时列表为null
            mAddressList = addressList == null ? new ArrayList<>() : addressList;
            // The notify must follow the reassignment because the adapter holds no list of its
            // own.
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mAddressList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // Falls back to a local message when the server text is null or empty.
            UIToolKit.getInstance().showToastShort(this, TextUtils.isEmpty(describe) ? getString(R.string.user_center_address_error_list) : describe);
        }
    }

    @Override
    public void onAddOrEditDone(boolean isSuccess) {
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_address_saved));
            // The form closes before the refetch, so the refreshed list shows in the visible
            // panel.
            hideEdit();
            mPresenter.getAddressList();
        } else {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_address_error_save));
        }
    }

    @Override
    public void onAddressDeleted(boolean isSuccess, String describe) {
        // The describe text is shown for both outcomes; the list is refetched only on success.
        UIToolKit.getInstance().showToastShort(this, describe);
        if (isSuccess) {
            mPresenter.getAddressList();
        }
    }

    @Override
    public void showLoadingProgress() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    /**
     * H5选择地址：以地址JSON串返回
     */
    private void pickAddress(AddressBean addressBean) {
        Intent intent = new Intent();
        // The whole address goes back as a JSON string under addressBean, and finish closes the
        // screen at once.
        intent.putExtra("addressBean", addressBean.toJSON().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // 编辑表单打开时返回只关闭表单
        if (mSvEdit.getVisibility() == View.VISIBLE) {
            hideEdit();
            return;
        }
        // The result reflects the list as last fetched. An empty list, including after a failed
        // first fetch, gives RESULT_CANCELED.
        setResult(mAddressList.isEmpty() ? RESULT_CANCELED : RESULT_HAS_ADDRESS);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public String getTitleName() {
        // A fixed title string, while the toolbar title comes from resources.
        return "收货地址";
    }

    /**
     * Binds rows straight from the activity's mAddressList field, so it always shows the list that
     * was last assigned.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AddressActivity.this).inflate(R.layout.user_center_item_address, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            // addressBean is final so the click listeners capture the item bound at this position.
            final AddressBean addressBean = mAddressList.get(position);
            holder.mTvName.setText(addressBean.name);
            holder.mTvPhone.setText(addressBean.phone);
            // The full address is the four parts joined with no separators.
            holder.mTvDetail.setText(addressBean.province + addressBean.city + addressBean.zone + addressBean.secondAddress);
            holder.mTvDefault.setVisibility(addressBean.isDefault ? View.VISIBLE : View.GONE);
            holder.mTvTags.setText(addressBean.tags);
            // The tag label is hidden when tags are null or empty, so rows without tags collapse.
            holder.mTvTags.setVisibility(TextUtils.isEmpty(addressBean.tags) ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In pick mode the row returns the address; the edit button below still opens
                    // the form in either mode.
                    if (isPick) {
                        pickAddress(addressBean);
                    } else {
                        showEdit(addressBean);
                    }
                }
            });
            holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEdit(addressBean);
                }
            });
            holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by id; the outcome arrives in onAddressDeleted, which refetches the
                    // list on success.
                    mPresenter.deleteAddress(addressBean.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAddressList.size();
        }

        class AddressViewHolder extends RecyclerView.ViewHolder {
            /**
             * The views are looked up once here and reused on every bind.
             */
            private TextView mTvName;
            private TextView mTvPhone;
            private TextView mTvDefault;
            private TextView mTvTags;
            private TextView mTvDetail;
            private TextView mTvEdit;
            private TextView mTvDelete;

            AddressViewHolder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_address_name);
                mTvPhone = itemView.findViewById(R.id.tv_address_phone);
                mTvDefault = itemView.findViewById(R.id.tv_address_default);
                mTvTags = itemView.findViewById(R.id.tv_address_tags);
                mTvDetail = itemView.findViewById(R.id.tv_address_detail);
                mTvEdit = itemView.findViewById(R.id.tv_address_edit);
                mTvDelete = itemView.findViewById(R.id.tv_address_delete);
            }
        }
    }
}
