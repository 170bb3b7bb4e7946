/*
 * Singleton toast helper built on UIToolKit. One method shows a centred toast with a custom
 * two-text layout through a ToastHandler. The other moves to the top activity's UI thread before
 * showing a plain toast.
 */
package com.caldanor.icity.ib;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.toast.ToastHandler;
import com.caldanor.icity.base.view.toast.ToastUtils;

public class IcityToast extends UIToolKit {

    /**
     * Created on the first getInstance call and reused after that, so the application field is
     * read only once.
     */
    private static IcityToast icityToast;
    private BaseApplication application = BaseApplication.getInstance();

    public static IcityToast getInstance() {
        if (null == icityToast) {
            icityToast = new IcityToast();
        }
        return icityToast;
    }

    @Override
    public void makeOneShotToast(String hint, SpannableString spannableString) {
        Toast toast = ToastUtils.obtainToast();
        // Inflated with the application context, so the toast view does not keep a reference to
        // any activity.
        View view = View.inflate(application, R.layout.bicity_toast_for_news, null);
        TextView textView = view.findViewById(R.id.tv_success_tip);
        textView.setText(hint);
        TextView textViewTip = view.findViewById(R.id.tv_msg);
        textViewTip.setText(spannableString);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The handler takes over showing the toast, and the tag is added before show is called.
        ToastHandler toastHandler = new ToastHandler(toast);
        toastHandler.add("customize_toast");
        toastHandler.show();
    }

    @Override
    public void showOnUiThread(final String hint) {
        // Needs an activity in front to reach its UI thread, but the toast itself is built with
        // the application instance.
        BaseApplication.getTopActivity().runOnUiThread(() -> showToast(BaseApplication.getInstance(), hint));
    }
}
