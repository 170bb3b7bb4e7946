/*
 * Shows a link labelled with the service phone number; tapping it opens the dialer with that
 * number filled in. The host activity is kept as a CallEventListener only when it implements that
 * interface, and the reference is cleared in onDestroy.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;

public class CustomServiceFragment extends BaseFragment implements View.OnClickListener {

    private CallEventListener listener;

    public static CustomServiceFragment getInstance() {
        return new CustomServiceFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CallEventListener leaves listener null instead of failing
        // the cast.
        if (activity instanceof CallEventListener)
            listener = (CallEventListener) activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_custom_service, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    private void initView(View view) {
        TextView call = (TextView) view.findViewById(R.id.call_service);
        // The label is the user_center_call_phone format string filled in with the bicity_tel
        // number.
        call.setText(String.format(getString(R.string.user_center_call_phone), getString(R.string.bicity_tel)));
        call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_service) {
            gotoPhone();
        }
    }

    private void gotoPhone() {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.bicity_tel)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts nothing when the fragment is detached or no app can handle the dial intent;
        // startActivity would otherwise throw ActivityNotFoundException.
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(intent);
    }

    @Override
    public String getTitle() {
        return "联系客服找回密码";
    }

    public interface CallEventListener {
        void onCallClick();
    }

    @Override
    public String getViewName() {
        return "CustomServiceFragment";
    }
}
