package com.example.ffv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its user does, under Robolectric (its host here); not one of the tests.
 * mvn -q test -Dtest=RunApp -Dffv.host=http://127.0.0.1:8080 -Dtoken=T -Dids=ID1，ID2
 * [-Dinterval=10 -Dlevel=2 -Dsound=true -Dvibration=true -Dseconds=30]
 * Fills the form, presses Start and prints the screen as it changes until the poller stops or the
 * seconds pass; then presses "知道了！" on a showing alert, presses End and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    MainActivity activity;
    String shown = "";

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.setupActivity(MainActivity.class);
        // An unset property gives an empty field, which the form refuses with a toast.
        activity.tokenEt.setText(System.getProperty("token", ""));
        activity.idEt.setText(System.getProperty("ids", ""));
        activity.timeEt.setText(System.getProperty("interval", ""));
        activity.levelEt.setText(System.getProperty("level", ""));
        // Boolean.getBoolean is true only when the property equals true, ignoring case.
        activity.swsound.setChecked(Boolean.getBoolean("sound"));
        activity.swvibra.setChecked(Boolean.getBoolean("vibration"));
        show();
        activity.startBtn.performClick();
        // The default of 30 seconds puts the deadline 30000 ms ahead.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 30);
        // Ends early once the poller stops, as after an alert or a rejected token.
        while (activity.flag && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            show();
        }
        // Gives the poller's last view updates time to arrive before the final print.
        Thread.sleep(500);
        show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof SweetAlertDialog && dialog.isShowing()) {
            System.out.println("> 知道了！");
            ((SweetAlertDialog) dialog).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        }
        System.out.println("> End");
        activity.endBtn.performClick();
        show();
    }

    void show() {
        shadowOf(getMainLooper()).idle();
        String screen = "状态: " + activity.labelTv.getText() + "\n到达: " + activity.arriveTv.getText()
                + "\n开始: " + activity.startBtn.isEnabled() + "  结束: " + activity.endBtn.isEnabled()
                + "  振动: " + shadowOf(activity.vibrator).isVibrating() + "\n";
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof SweetAlertDialog && dialog.isShowing()) {
            SweetAlertDialog alert = (SweetAlertDialog) dialog;
            screen += "[" + alert.getTitleText() + "] " + alert.getContentText() + " [" + alert.getConfirmText() + "]\n";
        }
        // The latest toast stays set, so it is printed again with every later changed screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen += "(toast) " + ShadowToast.getTextOfLatestToast() + "\n";
        }
        // Prints each state once rather than at every 100 ms round.
        if (!screen.equals(shown)) {
            System.out.println(screen);
            shown = screen;
        }
    }
}
