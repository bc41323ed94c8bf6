/*
 * Runs a background TCP client that, when started, connects on a worker thread, sends a K-line
 * history request, a market subscription and, if an account is stored, a login packet, and then
 * loops reading length-prefixed packets that it reposts as sticky EventBus MessageEvents. A timer
 * sends a heartbeat every five seconds and also refreshes the trade-time flag in preferences over
 * HTTP. Other components trigger more sends through EventBus LocalEvents or through the instance
 * handed out by SocketBinder, and every sendData write runs on one single-thread executor. Most
 * failures end in releaseSocket, which tears down the timer, stream and socket and, unless the
 * service is being destroyed, starts a new connection. Connectivity and screen broadcasts trigger
 * extra heartbeats and are relayed as local broadcasts.
 */
package com.obbero.tiaojiandan.net.socket.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.broadcast.LocalBroadcastUtils;
import com.obbero.tiaojiandan.callback.OnSocketBackData;
import com.obbero.tiaojiandan.module.home.bean.KHistoryBean;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.bean.LocalEvent;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.bean.SocketData;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.TimeUtil;
import com.alvoto.ctp.info.DeviceInfoManager;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {

    public static final String ACTION_CONNECTIONED = "ACTION_CONNECTIONED";
    public static final String ACTION_NO_CONNECTION = "ACTION_NO_CONNECTION";
    public static final String ACTION_SCREEN_OFF = "ACTION_SCREEN_OFF";
    public static final String ACTION_SCREEN_ON = "ACTION_SCREEN_ON";

    public enum SocketStatus {
        CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING, CLOSE
    }

    /**
     * Static, so any component can read the status through getSocketStatus without binding; it is
     * null until the first connect attempt sets CONNECTING.
     */
    private static SocketStatus socketStatus;

    public static SocketStatus getSocketStatus() {
        return socketStatus;
    }

    public static void setSocketStatus(SocketStatus socketStatus) {
        SocketService.socketStatus = socketStatus;
    }

    public static String socketTag = "SocketMsg";//TAG
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private OnSocketBackData onSocketBackData;

    /**
     * Returned from onBind so bound clients get this service instance and can call sendData or
     * setOnSocketBackData directly.
     */
    public class SocketBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return socketBinder;
    }

    public void setOnSocketBackData(OnSocketBackData onSocketBackData) {
        this.onSocketBackData = onSocketBackData;
    }

    private Thread connectThread;//连接线程
    private Socket socket;//socket对象
    private Timer timer = new Timer();//计时对象，用来发送心跳
    private TimerTask task;//线程任务，用来发送心跳
    private SocketBinder socketBinder = new SocketBinder();
    /**
     * Together with length, bytes, size and type, this is the state of the packet parser in the
     * connect thread: 1 means a header is being read and 2 means a body is being read.
     */
    int status = 1;// 状态
    int length;// 接收服务器发送过来的消息长度
    byte[] bytes = new byte[4096];// 接收服务器发送过来的消息内容
    short size;// 包的有效长度
    short type;// 协议号
    /**
     * Cleared only in onDestroy, and it is what stops releaseSocket from opening a new connection.
     */
    private boolean isReConnect = true;
    private PowerManager.WakeLock wakeLock = null;

    private OutputStream outputStream;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();// 依次发送，包不乱序、不交错
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults used for the history request; a stored cycle that matches no case in the switch
     * keeps whatever days and realCycle already hold.
     */
    int cycle;
    int days = 5;
    int realCycle = 5;

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for onMessageEvent to receive LocalEvents; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);//订阅消息
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so the heartbeat
        // timer and read loop keep going; it is held for the service's whole life and released in
        // onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SocketService.class.getName());
        wakeLock.acquire();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered dynamically with a filter for connectivity and both screen events, and
        // unregistered in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    Log.i("TypeName", name);
                    if (TextUtils.equals("WIFI", name)) {//Wifi
                    }
                    // Sending a heartbeat here also reconnects: if the socket is gone, sendData
                    // calls releaseSocket, which restarts initSocket.
                    sendData(ByteUtil.toLH(1), Api.heartBeat);
                    sendNetworkStateBroadCast(ACTION_CONNECTIONED);
                } else {
                    Log.i("TypeName", "没有网络");
                    sendNetworkStateBroadCast(ACTION_NO_CONNECTION);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.i("唤醒屏幕", "屏幕亮起");
                // Same reconnect path as above; screen-off only relays its state and sends
                // nothing.
                sendData(ByteUtil.toLH(1), Api.heartBeat);
                sendScreenStateBroadCast(ACTION_SCREEN_ON);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i("关闭屏幕", "关闭屏幕");
                sendScreenStateBroadCast(ACTION_SCREEN_OFF);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand may run many times, but initSocket starts a thread only when no socket or
        // connect thread exists.
        initSocket();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initSocket() {
        // Both fields are cleared by releaseSocket or by the connect-failure branch, so a second
        // call while a connection is live or pending does nothing.
        if (socket == null && connectThread == null) {
            connectThread = new Thread(() -> {
                socket = new Socket();//建立连接
                try {
                    setSocketStatus(SocketStatus.CONNECTING);
                    // A 1000 ms connect timeout raises SocketTimeoutException, which the catch
                    // below treats as a reason to release and reconnect.
                    socket.connect(new InetSocketAddress(Api.IpHost, Api.Port), 1000);
                    if (socket.isConnected()) {
                        setSocketStatus(SocketStatus.CONNECT_SUCCESS);
                        Log.i(socketTag, "连接成功(Connecting Successful)");

                        cycle = PreferenceUtils.getPrefInt(this, "cycle", 5);
                        // Maps the stored cycle to a look-back span and the minute step for the
                        // request; for example, a stored cycle of 100 gives days 240 and realCycle
                        // 1440, while 1 gives days 2 and realCycle 1; the raw cycle is what goes
                        // into the request.
                        switch (cycle) {
                            case 1:
                                days = 2;
                                realCycle = 1;
                                break;
                            case 5:
                                days = 5;
                                realCycle = 5;
                                break;
                            case 15:
                                days = 15;
                                realCycle = 15;
                                break;
                            case 30:
                                days = 30;
                                realCycle = 30;
                                break;
                            case 60:
                                days = 60;
                                realCycle = 60;
                                break;
                            case 100://日线
                                days = 240;
                                realCycle = 1440;
                                break;
                        }
                        // The history request and the market subscription use the same stored
                        // exchange, target and instrument, so both describe one instrument.
                        byte[] kHistoryBytes = KHistoryBean.sendKHistoryBean(new KHistoryBean(PreferenceUtils.getPrefString(this, "currentExchange", "1"), PreferenceUtils.getPrefString(this, "currentTarget", "rb"), PreferenceUtils.getPrefString(this, "currentInstrument", "rb2101"),
                                cycle, TimeUtil.getYesterdayTime(days), TimeUtil.getMinTime(realCycle)));
                        sendData(kHistoryBytes, Api.KLineHistoryData);
                        byte[] currentPriceBytes = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(PreferenceUtils.getPrefString(this, "currentExchange", "1"), PreferenceUtils.getPrefString(this, "currentTarget", "rb"), PreferenceUtils.getPrefString(this, "currentInstrument", "rb2101")));
                        sendData(currentPriceBytes, Api.subMarketData);

                        // A login is sent only when a non-empty account_id is stored.
                        if (!PreferenceUtils.getPrefString(getApplicationContext(), "account_id", "").equals("")) {
                            byte[] brokerIdBytes = ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(getApplicationContext(), "broker_id", "9999"), 16);
                            byte[] accountIdBytes = ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(getApplicationContext(), "account_id", ""), 64);
                            byte[] passwordBytes = ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(getApplicationContext(), "password", ""), 64);
                            byte[] collectInfo = DeviceInfoManager.getCollectInfo(this);
                            byte[] collectLengthLH = ByteUtil.toLH(collectInfo.length);
                            // The login body is the broker id in 16 bytes, the account id in 64,
                            // the password in 64, then the collected device info's length as
                            // produced by toLH, then the info bytes.
                            byte[] login = ByteUtil.byteConcat(ByteUtil.byteMerger(brokerIdBytes, ByteUtil.byteMerger(accountIdBytes, passwordBytes)), collectLengthLH, collectInfo);
                            sendData(login, Api.login);
                        }

                        // The heartbeat starts only after the connect-time requests have been
                        // queued on the sender executor.
                        sendBeatData();

                        InputStream inputStream = socket.getInputStream();
                        status = 1;// 新连接从包头开始解析，不接着上一个连接断开时的半个包
                        length = 0;
                        while (true) {
                            // The header is 8 bytes: the first 2 hold the total packet length,
                            // including the header, and the next 2 hold the protocol number.
                            if (status == 1) {
                                byte[] chunk = new byte[8];
                                // At most 8 - length bytes are read, so a header that arrives in
                                // pieces is collected across reads without taking body bytes.
                                int len = inputStream.read(chunk, 0, (8 - length));
                                inputStream.available();
                                if (len == -1) {//服务器断开连接：释放资源并重连
                                    releaseSocket();
                                    return;
                                }
                                System.arraycopy(chunk, 0, bytes, length, len);
                                length = length + len;
                                // A short read loops back and appends the next piece at offset
                                // length.
                                if (length < 8) continue;
                                byte[] byteSize = new byte[2];
                                byte[] byteType = new byte[2];
                                System.arraycopy(bytes, 0, byteSize, 0, 2);
                                System.arraycopy(bytes, 2, byteType, 0, 2);
                                // For example, a length field of 20 gives a 12-byte body, while a
                                // length field of 8 gives 0, so no body is read and the next
                                // header follows.
                                size = (short) (ByteUtil.bytesToShort(byteSize) - 8);
                                type = ByteUtil.bytesToShort(byteType);
                                // A fresh buffer and length 0 make the body read start at offset
                                // 0.
                                bytes = new byte[4096];
                                length = 0;
                                status = size > 0 ? 2 : 1;// 包体为空时接着读下一个包头
                                continue;
                            } else if ((status == 2) && (size > 0)) {
                                byte[] chunk = new byte[size];
                                // Reads only the bytes still missing, so a 12-byte body that
                                // arrives as 5 and then 7 bytes fills the buffer in two passes.
                                int len = inputStream.read(chunk, 0, (size - length));
                                inputStream.available();
                                if (len == -1) {//服务器断开连接：释放资源并重连
                                    releaseSocket();
                                    return;
                                }
                                // Bodies over 4096 bytes get a buffer of exactly body size;
                                // smaller bodies keep the 4096-byte buffer, so receivers must use
                                // size and not the array length.
                                if (chunk.length > bytes.length) {
                                    bytes = new byte[chunk.length];
                                }
                                System.arraycopy(chunk, 0, bytes, length, len);
                                length = length + len;
                                if (length < size) {
                                    continue;
                                }
                                status = 1;
                                // Sticky posting keeps the last packet available to subscribers
                                // that register later; the body buffer goes to subscribers as
                                // posted.
                                EventBus.getDefault().postSticky(new MessageEvent(size, type, bytes));
                                // A new array per packet means later reads never overwrite the
                                // array just posted.
                                bytes = new byte[4096];
                                length = 0;
                            }
                        }
                    }
                } catch (IOException e) {
                    // If releaseSocket already ran, connectThread is null or points at a newer
                    // thread, so this stale thread exits without touching the new connection.
                    if (Thread.currentThread() != connectThread) {
                        return;// 连接已由别处释放（心跳失败或服务销毁）
                    }
                    if (e instanceof SocketTimeoutException) {
                        // 连接超时后释放资源并重连
                        Log.i("连接超时", e.toString());
                        releaseSocket();
                    } else if (e instanceof NoRouteToHostException) {
                        // 该地址不存在，请检查
                        toastMsg("该地址不存在，请检查");
                    } else if (e instanceof ConnectException) {
                        // 连接异常或被拒绝，请检查
                        toastMsg("连接异常或被拒绝，请检查");
                    } else {
                        // 读取时连接被重置等：释放资源并重连
                        releaseSocket();
                    }
                    // These two cases skip releaseSocket, so there is no automatic retry; clearing
                    // both fields lets the next onStartCommand, or a sendData that calls
                    // releaseSocket, start a new attempt.
                    if (e instanceof NoRouteToHostException || e instanceof ConnectException) {
                        // 关闭并清空 socket，下次 initSocket 或发送数据时重连
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                        socket = null;
                        connectThread = null;
                    }
                }
            });
            connectThread.start();//启动连接线程
        }
    }

    private void toastMsg(String msg) {
        // Callers run on the connect or timer thread, so the toast is posted to the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendBeatData() {
        if (timer == null)
            timer = new Timer();
        // The task check stops a second heartbeat from being scheduled while one already runs.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Each heartbeat tick also fires the HTTP trade-time check.
                    httpIsTradeTime();
                    try {
                        outputStream = socket.getOutputStream();
                        // Writes directly on the timer thread with a hard-coded packet length of
                        // 12, while sendData derives the length as data.length + 8.
                        outputStream.write(SocketData.sendData((short) 12, Api.heartBeat, ByteUtil.toLH(1)));
                        Log.v("socket back", "心跳包发送: " + Arrays.toString(SocketData.sendData((short) 12, Api.heartBeat, ByteUtil.toLH(1))));
                        outputStream.flush();
                    } catch (Exception e) {
                        toastMsg("连接断开，正在重连");
                        // A failed heartbeat write is treated as a lost connection and leads to
                        // reconnection through releaseSocket.
                        releaseSocket();
                        e.printStackTrace();
                    }
                }
            };
            // The first heartbeat goes out at once and then every 5000 ms.
            timer.schedule(task, 0, 5000);//心跳5秒发送一次
        }
    }

    /**
     * 释放资源
     */
    private void releaseSocket() {
        // Cancelling the task and nulling it lets sendBeatData schedule a new one on the next
        // connection.
        if (task != null) {
            task.cancel();
            task = null;
        }
        // A cancelled Timer cannot schedule again, so it is cleared here and sendBeatData builds a
        // new one.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        // Closing the socket also ends a blocking read in the connect thread with an IOException,
        // which that thread then ignores because connectThread no longer points to it.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {

            }
            socket = null;
        }

        if (connectThread != null) {
            connectThread = null;
        }
        // Both socket and connectThread are null at this point, so initSocket is sure to start a
        // new connect thread.
        if (isReConnect) {
            initSocket();//重连
        }
    }

    /**
     * 发送数据给服务器
     */
    public void sendData(byte[] data, short api) {
        // 连接正常时；排队中的发送用这一连接，连接其间被释放时写入报 IOException
        Socket current = socket;
        // Capturing socket in current means queued writes stay bound to the connection they were
        // accepted on even if the field is replaced.
        if (null != current && current.isConnected()) {
            sender.execute(() -> {
                try {
                    outputStream = current.getOutputStream();
                    if (outputStream != null) {
                        // Frames the payload with an 8-byte header; for example, a 4-byte payload
                        // gives a length field of 12 and an empty payload gives 8.
                        outputStream.write(SocketData.sendData((short) (data.length + 8), api, data));
                        outputStream.flush();
                    }
                    if (api != Api.heartBeat) {
                        Log.i("api", "" + api);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } else {
            // With no live socket, sending becomes a reconnect request and the data is dropped,
            // not queued.
            releaseSocket();
        }
    }

    private void sendNetworkStateBroadCast(String action) {
        // Only the two network actions are forwarded; any other string is ignored.
        if (TextUtils.equals(ACTION_CONNECTIONED, action) || TextUtils.equals(ACTION_NO_CONNECTION, action)) {
            Intent intent = new Intent(action);
            LocalBroadcastUtils.send(getApplication(), intent);
        }
    }

    private void sendScreenStateBroadCast(String action) {
        if (TextUtils.equals(ACTION_SCREEN_ON, action) || TextUtils.equals(ACTION_SCREEN_OFF, action)) {
            Intent intent = new Intent(action);
            LocalBroadcastUtils.send(getApplication(), intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // Unregistering here matches the registerReceiver call in onCreate; doing it in onDestroy
        // means no broadcast can trigger sends after teardown begins.
        unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
        // Must be set before releaseSocket, or that call would start a new connection during
        // teardown.
        isReConnect = false;
        releaseSocket();
        sender.shutdown();
    }

    //在主线程中接收到通知后区处理相应的业务逻辑
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalEvent event) throws JSONException {
        // The JSON must contain every key read below, or getString or getInt throws JSONException;
        // it then sends the same pair of requests as a fresh connection, for the instrument named
        // in the event.
        if (event.getApi() == Api.KLineHistoryData) {
            JSONObject object = new JSONObject(event.getMsg());
            String exchange = object.getString("exchange");
            String target = object.getString("target");
            String instrument = object.getString("instrument");
            int cycle = object.getInt("cycle");
            int days = object.getInt("days");
            int realCycle = object.getInt("realCycle");
            Log.i("LocalEvent", instrument);
            byte[] kHistoryBytes = KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange, target, instrument,
                    cycle, TimeUtil.getYesterdayTime(days), TimeUtil.getMinTime(realCycle)));
            sendData(kHistoryBytes, Api.KLineHistoryData);
            byte[] currentPriceBytes = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(exchange, target, instrument));
            sendData(currentPriceBytes, Api.subMarketData);
        } else if (event.getApi() == Api.pushCon) {
            // Push subscriptions carry no body, so each goes out as an 8-byte header only.
            sendData(new byte[0], Api.pushCon);
        } else if (event.getApi() == Api.accountPush) {
            sendData(new byte[0], Api.accountPush);
        } else if (event.getApi() == Api.posPush) {
            sendData(new byte[0], Api.posPush);
        }
    }

    private void httpIsTradeTime() {
        RetrofitFactory.getInstance().API()
                .isTradeTime()
                .compose(setThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(BaseBean baseBean) throws Exception {
                        // Code -1 stores false and code 0 stores true; any other code leaves the
                        // stored flag as it was.
                        if (baseBean.getCode() == -1) {
                            PreferenceUtils.setPrefBoolean(getApplicationContext(), "isTradeTime", false);
                        } else if (baseBean.getCode() == 0) {
                            PreferenceUtils.setPrefBoolean(getApplicationContext(), "isTradeTime", true);
                        }
                    }

                    // Failures are ignored, so the last stored isTradeTime value stays in place.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    public <T> ObservableTransformer<T, T> setThread() {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the preference write happens.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
