/*
 * Polls a remote service for each department id the user enters and raises an alert when one
 * opens. A start click copies the form into fields, sets flag and launches a worker thread running
 * task. Each pass calls FfvRequest.accessyyuemiao for every id, posts one message per id to
 * handler on the main thread, then sleeps time seconds. handler updates the status views and calls
 * notifyFun for codes 1 to 4. Polling ends when flag is cleared by a result code, the end button
 * or onDestroy, and stopNotifyFun silences what notifyFun started.
 */
package com.example.ffv;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.suke.widget.SwitchButton;

public class MainActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so the worker thread's messages run on the thread allowed to touch
     * views.
     */
    Handler handler;
    Button startBtn, endBtn;
    EditText tokenEt, timeEt, idEt,levelEt;
    TextView labelTv,arriveTv;
    Runnable task;
    /**
     * Names of departments that became available; the handler appends to it and only the end
     * button clears it.
     */
    String arrive ="";
    String token = "";
    /**
     * Split from the id field on the full-width comma; null means no ids were entered, and start
     * then refuses to run.
     */
    String[] ids;
    /**
     * Seconds slept between passes; it starts at 10 and keeps its previous value when the time
     * field is left empty.
     */
    static int time = 10;
    /**
     * Holds the raw id text of the last start; polling is driven by ids, not by this value.
     */
    String departID = "9016";
    String departName = "";
    String statusInfo = "";
    /**
     * Pass counter, reset by each start, raised by the worker and shown by the handler after each
     * status line.
     */
    int index = 0;
    /**
     * Read by the worker at the top of each pass, so clearing it ends polling only after the
     * current pass and its sleep finish.
     */
    volatile Boolean flag = false;
    /** The poller thread of the latest start; a worker from an earlier start ends at its next pass. */
    volatile Thread worker;
    Boolean vibratorFlag = false,soundFlag=false;
    SwitchButton swsound, swvibra;
    Vibrator vibrator;
    SoundPool soundpool;                                 // 声明一个SoundPool
    Ringtone rt;
    /**
     * level gates code 1: with the default 2 the subscribable case is ignored, so only a value
     * below 2 enables it; playId -1 means no looping stream is playing.
     */
    int soundId = -1, level=2,playId=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        initTask();
        setContentView(R.layout.activity_main);
        initView();
        setListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTask() {
        // Each pass bumps index once and resets statusInfo, so the status text shows only the
        // latest pass, tagged with its pass number.
        task = new Runnable() {
            @Override
            public void run() {
                while (flag && worker == Thread.currentThread()) {
                    int code = 0;
                    index++;
                    String resultJson = "";
                    statusInfo = "";
                    for (String id : ids) {
                        try {
                            // On an exception resultJson is "", which stops polling with message 4.
                            resultJson = FfvRequest.accessyyuemiao(token, id);
                        } catch (Exception e) {
                            Log.i("e", e.toString());
                            resultJson = "";
                        }
                        // The first 15 characters (or fewer in a shorter reply) are checked for a
                        // status code: "1001" stops polling with message 3, "0000" is parsed and
                        // classified by FfvRequest.checkstate, anything else stops polling with
                        // message 4.
                        String head = resultJson.substring(0, Math.min(15, resultJson.length()));
                        if (head.contains("1001")) {
                            statusInfo = statusInfo + "Token失效" + index + "\n";
                            flag = false;
                            code = 3;
                        } else if (head.contains("0000")) {
                            // departName keeps its last parsed value, so a message for a failed id
                            // carries the name left from the last successful parse.
                            Resffv resffv = JSON.parseObject(resultJson, Resffv.class);
                            departName = resffv.getData().getDepartmentName();
                            code = FfvRequest.checkstate(resultJson);
                        } else {
                            statusInfo = statusInfo + "已停止,请求id无效或token格式不正确" + index + "\n";
                            flag = false;
                            code = 4;
                        }
                        // One message per id, so with three ids the handler receives three
                        // messages per pass, each carrying the departName parsed for its id.
                        handler.obtainMessage(code, departName).sendToTarget();
                    }
                    try {
                        // Example: time 30 sleeps 30000 ms between passes; an interrupt is only
                        // printed and the loop goes on.
                        Thread.sleep(time * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * repeat is passed straight to Vibrator.vibrate as the repeat index: 0 repeats the pattern until
     * cancel, -1 plays it once; for sound, -1 plays the ringtone once and any other value starts
     * an endlessly looping SoundPool stream.
     */
    private void notifyFun(String info, int repeat) {
        // The dialog is shown before sound and vibration start, and its confirm button is the only
        // caller of stopNotifyFun here.
        SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText("疫苗通知")
                    .setContentText(info)
                    .setConfirmText("知道了！")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            stopNotifyFun();
                             sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        if(soundFlag){
            if (repeat == -1) {
                rt.play();
            } else {
                // playId is kept so stopNotifyFun can pause this endless stream.
                playId=soundpool.play(soundId, 1, 1, 0, -1, 1);      //返回值为streamID 不为0则play成功,loop为-1 无限重复
            }
        }
        if (vibratorFlag) {
            // With pattern {500, 500} and repeat 0 this waits 500 ms, vibrates 500 ms, and repeats,
            // giving one buzz per second.
            vibrator.vibrate(pattern, repeat);         //repeat==0 每秒钟震动，重复振动直至vibrator.cancel()。
        }
    }

    /**
     * Undoes each thing notifyFun may have started; resetting playId to -1 makes a second call
     * skip the pause.
     */
    public void stopNotifyFun(){
        if(rt.isPlaying()){
            rt.stop();
        }
        if (vibrator.hasVibrator()) {
            vibrator.cancel();           //关闭vibrator
        }
        if(playId!=-1) {
            soundpool.pause(playId);
            playId=-1;
        }
    }
     /**
      * Alternating wait and vibrate durations in milliseconds, used by every notifyFun call.
      */
     long[] pattern = {500, 500};          //震动时间格式

    private void initHandler() {
        //在主线程实现更新界面的操作
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isDestroyed()) {
                    // A pass that was running when the screen closed posts to a dead activity.
                    return;
                }
                String departName = (String) msg.obj;
                // msg.what is the code chosen by the worker and msg.obj the department name for
                // that id.
                switch (msg.what) {
                    case 0:
                        //未开放
                        Log.i("msg.what", "0");
                        statusInfo = statusInfo + departName + " 未开放" + index + "\n";
                        labelTv.setText(statusInfo);          //更新ui
                        break;
                    case 1:
                        Log.i("msg.what", "1");
                        //可订阅，停止线程，以免乱存数据
                        if (level < 2) {
                            // Clearing flag stops polling, but the worker still finishes the
                            // current pass, so later ids of that pass can still post messages.
                            flag = false;
                            statusInfo = statusInfo + departName + " 可订阅" + index + "\n";
                            labelTv.setText(statusInfo);          //更新ui
                            arrive = arrive + "\t" + departName;
                            arriveTv.setText(arrive);
                            notifyFun(departName + "可以订阅了", 0);
                        }
                        break;
                    case 2:
                        Log.i("msg.what", "1");
                        //可预约，停止线程，以免乱存数据
                        statusInfo = statusInfo + departName + " 可预约" + index + "\n";
                        flag = false;
                        labelTv.setText(statusInfo);          //更新ui
                        arrive = arrive + departName + "\n";
                        arriveTv.setText(arrive);
                        notifyFun(departName + "可以预约了", 0);
                        break;
                    case 3:
                        // Repeat -1 gives one ringtone play and one vibration pattern; the worker
                        // already cleared flag for codes 3 and 4.
                        notifyFun("Token已失效！", -1);
                        break;
                    case 4:
                        notifyFun("id或token不正确", -1);
                        break;
                    // Any code other than 0 to 4 only redisplays the current status.
                    default:
                        labelTv.setText(statusInfo);
                        break;
                }

            }
        };
    }

    private void setListener() {
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start resets the pass counter and ids, so a rejected start leaves ids null.
                index = 0;
                ids = null;
                soundFlag = swsound.isChecked();
                vibratorFlag = swvibra.isChecked();
                if (levelEt.getText().toString().length() > 0) {
                    // Example: entering 1 sets level to 1, which lets code 1 messages raise
                    // alerts.
                    level = Integer.valueOf(levelEt.getText().toString());
                } else {
                    level = 2;
                    levelEt.setText(String.valueOf(2));

                }
                arriveTv.setText(arrive);
                token = tokenEt.getText().toString();
                if (idEt.getText().toString().length() > 0) {
                    departID = idEt.getText().toString();
                    // Example: "9016，9017" gives two ids and two requests per pass; with an ASCII
                    // comma the text stays one id.
                    ids = departID.split("，");
                }
                if(timeEt.getText().toString().length()>0) {
                    time=Integer.valueOf(timeEt.getText().toString());
                }
                // The check runs after the fields are copied, so a rejected start still changes
                // level, token, time and the switch flags, while flag stays as it was.
                if (token.length() == 0 || time <= 0 || ids == null) {
                    Toast.makeText(MainActivity.this, "信息填写不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                flag = true;
                worker = new Thread(task);
                worker.start();
                labelTv.setText("当前状态：运行中 ");
                startBtn.setEnabled(false);
                endBtn.setEnabled(true);
            }
        });
        endBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The worker is not interrupted: it ends after its current pass and sleep, and can
                // post messages until then.
                flag = false;
                arrive="";
                endBtn.setEnabled(false);
                startBtn.setEnabled(true);
                labelTv.setText("当前状态：未运行");
            }
        });
    }

    private void initView() {
        tokenEt = findViewById(R.id.tokenEt);
        startBtn = findViewById(R.id.startBtn);
        endBtn = findViewById(R.id.endBtn);
        timeEt = findViewById(R.id.timeEt);
        labelTv = findViewById(R.id.labelTv);
        idEt = findViewById(R.id.idEt);
        arriveTv = findViewById(R.id.arrlabelTv);
        levelEt = findViewById(R.id.levelEt);
        swsound = findViewById(R.id.swsound);
        swvibra = findViewById(R.id.swzhen);
        // Default notification ringtone, played once for codes 3 and 4.
        rt = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //Android 版本不低于21
            // Up to ten streams may play at once in this pool.
            soundpool = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        // soundId is what notifyFun plays as the looping alert for codes 1 and 2.
        soundId = soundpool.load(this, R.raw.ringv, 1);        //音频播放资源，这里用的是raw中的文件，1表示优先级
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SoundPool's native resources and lets the poller thread end after its pass.
        soundpool.release();
        flag = false;
    }


}
