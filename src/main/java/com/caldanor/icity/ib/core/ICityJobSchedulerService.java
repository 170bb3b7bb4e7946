/*
 * Runs named countdown timers and forwards connectivity changes to client handlers from one bound
 * service. A client binds, gets the instance through Binder.getService and registers a handler
 * with setActitvityHandler for network messages. Each timer started by tag posts tick and end
 * messages to its own view handler. A timer stays in timerMap from startTimer until its countdown
 * finishes or stopAndRemoveTimer runs. stopTimer only detaches the handler, so a later startTimer
 * with the same tag reattaches to the running countdown instead of creating a new one. The
 * connectivity receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.caldanor.icity.ib.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.LogProxy;

import java.lang.ref.WeakReference;

/**
 * description:ICity 的服务 主要处理后台定时器 和网络状态监听
 */

public class ICityJobSchedulerService extends Service {
    private static final String TAG = "ICityJobSchedulerServic";
    /**
     * Created in onCreate; every onBind returns this same instance.
     */
    private Binder binder;
    /**
     * Receives the network messages; while it is null, connectivity changes are logged and
     * dropped.
     */
    private Handler handler;
    /**
     * The two timer codes go to each timer's view handler, and the two network codes go to the
     * handler from setActitvityHandler.
     */
    public static final  int MSG_TIMER_TICK = 0X00;
    public static final  int MSG_TIMER_END = 0X01;
    public static final  int NETWORK_DISCONNECTED = 0X11;
    public static final  int NETWORK_RCONNECTED = 0X12;
    /**
     * Holds one countdown per tag. isTimerRun only checks for an entry here, so an entry counts as
     * running until it is removed, either by onFinish or by stopAndRemoveTimer.
     */
    private ArrayMap<String,TimeCount> timerMap = new ArrayMap<>();
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new Binder();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration must be paired with the unregisterReceiver call in onDestroy, or the
        // receiver outlives the service.
        registerReceiver(netWorkReceiver,intentFilter);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogProxy.d(TAG,"onStartCommand: ");
        // The system does not recreate the service after killing it, so running timers are lost
        // with the process.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netWorkReceiver);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    public void setActitvityHandler(Handler handler){
        this.handler = handler;
    }
    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogProxy.d("ICityJobSchedulerServic","Net Work CHANGE onReceive: ");
            // If the broadcast carries no network info, no message is sent.
            NetworkInfo info= intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info!=null) {
                if (info.isConnected()) {
                    if (handler!=null){
                        handler.sendMessage(handler.obtainMessage(NETWORK_RCONNECTED));
                    }

                }else {
                    if (handler!=null){
                        handler.sendMessage(handler.obtainMessage(NETWORK_DISCONNECTED));
                    }

                }
            }
        }
    };
    public class Binder extends android.os.Binder{
      public Service getService(){
          // The return type is Service, so callers cast it to this class to reach the timer
          // methods.
          return ICityJobSchedulerService.this;
      }
    }

    public boolean isTimerRun(String tag){
        return timerMap.get(tag)!=null;
    }

    public void startTimer(String tag,Handler handler,long mllFuture,long mllInterval,String phone){
        // For an existing tag, the duration, interval and phone are ignored; only the handler is
        // swapped, and the countdown continues from its current point.
        if (isTimerRun(tag)){
            timerMap.get(tag).setViewHandler(handler);
        }else {
            TimeCount time =  new TimeCount(mllFuture, mllInterval,tag,handler,phone);
            // The weak reference lets onFinish reach timerMap without keeping the service alive.
            time.setIctyRefence(new WeakReference<>(this));
            timerMap.put(tag,time);
            time.start();
        }
    }
    public void stopTimer(String tag){
       TimeCount time =  timerMap.get(tag);
        if (time!=null) {
            // The entry stays, so isTimerRun still returns true and the countdown keeps running
            // silently until onFinish removes it.
            time.setViewHandler(null);
        }
    }
    public void stopAndRemoveTimer(String tag){
        TimeCount time =  timerMap.get(tag);
        if (time!=null) {
            time.setViewHandler(null);
        }
        // The removed countdown is not cancelled and runs on without a handler. If the same tag is
        // started again, its onFinish finds a different timer under the tag and leaves that entry
        // alone.
        timerMap. remove(tag);
    }

    /**
     * One countdown per tag, which reports to a replaceable handler.
     */
    private static class TimeCount extends CountDownTimer {
        private String tag;
        private Handler viewHandler;
        private String phone;
        TimeCount(long millisInFuture, long countDownInterval,String tag,Handler handler,String phone) {
            super(millisInFuture, countDownInterval);
            this.tag = tag;
            this.viewHandler = handler;
            this.phone = phone;
        }
        private WeakReference<ICityJobSchedulerService> ictyRefence;
        public void setIctyRefence(WeakReference<ICityJobSchedulerService> ictyRefence) {
            this.ictyRefence = ictyRefence;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(viewHandler !=null)
            {
                Message msg = Message.obtain();
                msg.what = MSG_TIMER_TICK ;
                // Whole seconds remaining, truncated: 59 999 ms gives 59.
                msg.arg1 = (int) (millisUntilFinished / 1000);
                // The phone travels with each tick so the receiver can tell which countdown it
                // belongs to.
                msg.obj = phone;
                viewHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFinish() {
            // The end message is sent only when a handler is attached.
            if (viewHandler !=null){
            viewHandler.sendMessage(viewHandler.obtainMessage(MSG_TIMER_END));
                viewHandler = null;
            }
            // The service may already be collected; the map is touched only if it still
            // exists and the tag still maps to this timer.
            ICityJobSchedulerService service = ictyRefence.get();
            if (service!=null && service.timerMap.get(tag)==this){
                service.timerMap.remove(tag);
            }

        }
        public void setViewHandler(Handler handler){
            // Null silences ticks and the end message without stopping the countdown.
            this.viewHandler = handler;
        }
    }
}
