/*
 * An activity that reuses the base web page screen and turns the header's right slot into a grey
 * 13sp "invite record" label. Tapping the label sends a logged-out user to login, or opens the
 * invitation record page through the shared jump helper.
 */
package com.caldanor.icity.busiweb.view;

import android.util.TypedValue;
import android.view.View;

import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

public class InviteWebView extends WebviewActivity {
    @Override
    public void setRightTitle() {
        // The base setup runs first so that the styling below overrides whatever it applied.
        super.setRightTitle();
        mTvRightTitle.setTextColor(getResources().getColor(R.color.color_999999));
        mTvRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvRightTitle.setText(getString(R.string.bweb_invite_record));
        mTvRightTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.comment_header_righttitle) {
            if (!LoginUtil.getInstance().isLogin()) {
                // The login flow is given the base web activity's class name, not this subclass's.
                LoginUtil.getInstance().toLogin(WebviewActivity.class.getName());
            } else {
                // Builds a web-type jump target whose title is the same label string the header
                // shows.
                IcityBean bean = new IcityBean();
                bean.setType("web");
                bean.setName(getString(R.string.bweb_invite_record));
                bean.setGotoUrl("https://icity.example:7443/icity/apps/invitationFriends/invitationRecord.html");
                ClickHelperUtil.getInstance().doJump(bean, false);
            }
        }
    }


}
