/*
 * Plays a video stream in a VideoView and shows a hint overlay instead of playing when Wi-Fi is
 * not enabled or after a playback error. onCreate runs its steps in a fixed order: initIntent
 * chooses the URL, initView binds the views, setListener attaches the player callbacks, and
 * bindData loads the stream. Lifecycle callbacks pause and resume the player, and destroy,
 * completion and error all stop it through one guarded helper. Tapping the second hint reloads the
 * same URL and starts again, covering both the non-Wi-Fi prompt and the retry after an error.
 */
package com.caldanor.icity.hjnews.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.NewsListBean;

public class LiveActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private VideoView mPlayer;
    private RecyclerView mRlvContent;
    private RelativeLayout mLive;
    private TextView mTvHint01;
    private TextView mTvHint02;

    /**
     * Starts as a fixed stream address and is replaced in initIntent when the launching Intent
     * carries a "video" extra; bindData and the retry tap both read it.
     */
    private String mUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks1";
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_live);
        // initIntent must run before bindData, which passes mUrl to setVideoPath, and setListener
        // must run before it so the prepared and error callbacks exist before loading begins.
        initIntent();
        initView();
        setListener();
        bindData();
    }

    @Override
    public String getTitleName() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mPlayer.isPlaying()) {
            mPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer.canPause()) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    /**
     * Any exception from stopPlayback is only printed, so teardown from onDestroy, completion or
     * the error handler cannot crash the activity.
     */
    private void stopPlaybackVideo() {
        try {
            if (mPlayer != null) {
                mPlayer.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIntent() {
        NewsListBean.VideoBean video = getIntent().getParcelableExtra("video");
        if (video != null) {
            // The parts are joined with no separator added, so host "h/", path "p/" and name "f"
            // give "h/p/f".
            mUrl = video.getHost() + video.getFilepath() + video.getFilename();
        }
    }

    private void initView() {
        mPlayer = findViewById(R.id.ijk_live);
        mRlvContent = findViewById(R.id.rlv_content);
        mLive = findViewById(R.id.rl_live);
        mTvHint01 = findViewById(R.id.tv_live_hint01);
        mTvHint02 = findViewById(R.id.tv_live_hint02);

        mTvHint02.setOnClickListener(noDoubleClickListener);
    }

    private void bindData() {
        mediaController = new MediaController(this);
        mPlayer.setVideoPath(mUrl);
        // On Wi-Fi the stream starts at once and the overlay is hidden; otherwise the overlay
        // stays visible until the user taps the second hint.
        if (NetStateUtil.isWifiEnabled(this)) {
            mPlayer.start();
            mLive.setVisibility(View.GONE);
        } else {
            mLive.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setVideoScalingMode(1);
        mPlayer.requestFocus();
        // start is repeated once the player is ready, and it is still gated on Wi-Fi so playback
        // off Wi-Fi waits for the tap.
        if (NetStateUtil.isWifiEnabled(this)) {
            mPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaybackVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true reports the error as handled, so VideoView shows no error dialog of its
        // own and the completion callback is not invoked for it.
        stopPlaybackVideo();
        mTvHint01.setText(getString(R.string.hj_news_video_hint06));
        mTvHint02.setText(getString(R.string.hj_news_video_hint07));
        mLive.setVisibility(View.VISIBLE);
        return true;
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.tv_live_hint02) {
                // 继续播放（非 Wi-Fi 时），或出错后重试
                mPlayer.setVideoPath(mUrl);
                mPlayer.start();
                mLive.setVisibility(View.GONE);
            }
        }
    };
}
