/*
 * Shows a transparent, undimmed, centered dialog with the comment-success layout, which closes
 * when tapped or after 500 ms.
 */
package com.caldanor.icity.news.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.news.R;

public class NewsToast extends IcityToast {
    public static void showCommentSuccessDialog(Context context) {
        final AlertDialog ad = new AlertDialog.Builder(context).create();
        Window window = ad.getWindow();
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setDimAmount(0f);
        window.setGravity(Gravity.CENTER);
        ad.show();
        // The content is set after show(), and findViewById below searches this layout.
        ad.setContentView(R.layout.news_comment_dialog);
        LinearLayout llDialog = (LinearLayout) window.findViewById(R.id.comment_success_dialog);
        llDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // The Handler uses the calling thread's looper and dismisses the dialog after 500 ms, even
        // if a tap already closed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.dismiss();
            }
        }, 500);

    }
}
