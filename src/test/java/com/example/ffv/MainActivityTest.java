/*
 * Drives MainActivity under Robolectric the way a user would, against a BookingService that is
 * started once on a free local port and reads its replies from a temporary records directory. Each
 * test writes clinic records with record() and fills and submits the form with start(). It then
 * uses waitFor, which runs the main looper, until the label, an alert or the flag shows the
 * outcome. The ffv.host property points FfvRequest at that local server, and clearing flag after
 * each test lets a running poller end before the next test.
 */
package com.example.ffv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import stubs.BookingService;

/** The screen as a user drives it, against the stand-in service from stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Path records;
    static String host;
    MainActivity activity;

    @Before
    public void open() throws Exception {
        // The server is started only while host is still null, so later tests reuse the same
        // server and records directory.
        if (host == null) {
            records = Files.createTempDirectory("ffv");
            Files.write(records.resolve("tokens"), "tk1\n".getBytes());
            int port;
            // Binding port 0 makes the OS choose a free port; the socket is closed straight away
            // so that BookingService can bind that port itself.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // BookingService.main returns after server.start(), and the HttpServer keeps answering
            // on its own threads for the rest of the run.
            BookingService.main(new String[] {String.valueOf(port), records.toString()});
            host = "http://127.0.0.1:" + port;
        }
        // This is set before each activity because FfvRequest reads ffv.host again on every
        // request.
        System.setProperty("ffv.host", host);
        // Any MediaPlayer the activity prepares gets empty media info rather than an error from
        // the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void end() {
        // The flag is cleared so the poller stops once its current pass ends and does not write
        // into the next test.
        activity.flag = false;
    }

    /**
     * This builds the data record whose two ints checkstate reads; for example, reply("甲", 0, 1)
     * gives {"departmentName":"甲","isArriveVaccine":0,"stopSubscribe":1}, which checkstate maps to
     * 0 (not open).
     */
    static String reply(String name, int isArriveVaccine, int stopSubscribe) {
        return "{\"departmentName\":\"" + name + "\",\"isArriveVaccine\":" + isArriveVaccine
                + ",\"stopSubscribe\":" + stopSubscribe + "}";
    }

    /**
     * The service reads DIR/<id>.json again on every request, so rewriting a record partway
     * through a test changes what the next pass sees.
     */
    static void record(String id, String name, int isArriveVaccine, int stopSubscribe) throws Exception {
        Files.write(records.resolve(id + ".json"), reply(name, isArriveVaccine, stopSubscribe).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The interval is always "1", and the ids in the ids text are separated by a full-width comma
     * "，"; an empty level is accepted.
     */
    void start(String token, String ids, String level) {
        activity.tokenEt.setText(token);
        activity.idEt.setText(ids);
        activity.timeEt.setText("1");
        activity.levelEt.setText(level);
        activity.startBtn.performClick();
    }

    /**
     * This tries up to 200 times with 25 ms sleeps, about 5 s in total, and runs the main looper
     * each time so that UI updates posted by the poller take effect. If the condition never holds,
     * the final assert fails.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    String label() {
        return activity.labelTv.getText().toString();
    }

    /**
     * The cast gives null when no dialog has been shown since the last reset.
     */
    static SweetAlertDialog alert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensInTheApplicationAndRefusesAnEmptyForm() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        activity.startBtn.performClick();
        assertEquals("信息填写不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.flag);
        assertTrue(activity.startBtn.isEnabled());
    }

    /**
     * An interval of "0" is refused, but the empty level has already been written back as "2"
     * before the refusal.
     */
    @Test
    public void startWritesTheLevelBackAndRefusesAnIntervalOfZero() throws Exception {
        record("20", "壬", 0, 1);
        activity.tokenEt.setText("tk1");
        activity.idEt.setText("20");
        activity.timeEt.setText("0");
        activity.startBtn.performClick();
        assertEquals("信息填写不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("2", activity.levelEt.getText().toString());
        assertFalse(activity.flag);
        start("tk1", "20", "");
        assertEquals("当前状态：运行中 ", label());
        assertFalse(activity.startBtn.isEnabled());
        assertTrue(activity.endBtn.isEnabled());
        assertTrue(activity.flag);
    }

    /**
     * The label lists every clinic with its state and a number that grows with each pass, so "乙
     * 未开放2" means the second pass has finished for both ids.
     */
    @Test
    public void pollsEachPassAndShowsClinicsNotOpen() throws Exception {
        record("30", "甲", 0, 1);
        record("31", "乙", 0, 1);
        start("tk1", "30，31", "");
        waitFor(() -> label().contains("乙 未开放2"));
        assertEquals("甲 未开放2\n乙 未开放2\n", label());
    }

    @Test
    public void bookableClinicStopsPollingAndAlertsUntilAcknowledged() throws Exception {
        record("40", "丙", 1, 1);
        activity.swsound.setChecked(true);
        activity.swvibra.setChecked(true);
        // The looper is run so the switch changes take effect before polling starts.
        shadowOf(getMainLooper()).idle();
        start("tk1", "40", "");
        waitFor(() -> !activity.flag && ShadowDialog.getLatestDialog() != null);
        assertEquals("丙 可预约1\n", label());
        assertEquals("丙\n", activity.arriveTv.getText().toString());
        assertEquals("疫苗通知", alert().getTitleText());
        assertEquals("丙可以预约了", alert().getContentText());
        assertTrue(shadowOf(activity.soundpool).wasResourcePlayed(R.raw.ringv));
        ShadowVibrator vibrator = shadowOf(activity.vibrator);
        // The pattern is 500 ms off and 500 ms on, with repeat index 0, so the vibration loops
        // until the alert is confirmed.
        assertArrayEquals(new long[] {500, 500}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        assertTrue(vibrator.isVibrating());
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The second of looper time lets the confirm click finish dismissing the alert and
        // stopping the vibration.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(vibrator.isVibrating());
        assertFalse(alert().isShowing());
    }

    /**
     * At level 2, subscribable clinic 丁 (0,0, state 1) is left out of the label and raises no
     * alert, while the polling carries on.
     */
    @Test
    public void subscribableClinicAlertsOnlyBelowLevelTwo() throws Exception {
        record("50", "丁", 0, 0);
        record("51", "戊", 0, 1);
        start("tk1", "50，51", "2");
        waitFor(() -> label().contains("戊 未开放1"));
        assertEquals("戊 未开放1\n", label());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.flag);
        // The old activity's poller is stopped before a new activity takes over the form.
        activity.flag = false;
        activity = Robolectric.setupActivity(MainActivity.class);
        start("tk1", "50", "1");
        waitFor(() -> !activity.flag && ShadowDialog.getLatestDialog() != null);
        assertEquals("丁 可订阅1\n", label());
        assertEquals("\t丁", activity.arriveTv.getText().toString());
        assertEquals("丁可以订阅了", alert().getContentText());
    }

    /**
     * The token "expired" is missing from the tokens file, so the service replies with code 1001.
     * Id 69 has no record, and "6%" fails the service's \w+ check, so both get code 2001.
     */
    @Test
    public void expiredTokenAndBadIdStopPollingWithAnAlert() throws Exception {
        record("60", "己", 0, 1);
        start("expired", "60", "");
        waitFor(() -> !activity.flag && ShadowDialog.getLatestDialog() != null);
        assertEquals("Token已失效！", alert().getContentText());
        activity = Robolectric.setupActivity(MainActivity.class);
        start("tk1", "69", "");
        // The condition waits for the content text, because the Token alert from the first case is
        // still the latest dialog.
        waitFor(() -> !activity.flag && alert().getContentText().equals("id或token不正确"));
        // The dialogs are reset so that the next wait can only match an alert from the third run.
        ShadowDialog.reset();
        activity = Robolectric.setupActivity(MainActivity.class);
        start("tk1", "6%", "");
        waitFor(() -> !activity.flag && ShadowDialog.getLatestDialog() != null);
        assertEquals("id或token不正确", alert().getContentText());
    }

    /**
     * With an interval of 1, waiting 1.5 s after End would allow another pass, yet the label must
     * stay at "未运行".
     */
    @Test
    public void endStopsThePollerAfterItsPass() throws Exception {
        record("80", "庚", 0, 1);
        start("tk1", "80", "");
        waitFor(() -> label().contains("未开放1"));
        activity.endBtn.performClick();
        assertEquals("当前状态：未运行", label());
        assertEquals("", activity.arrive);
        assertTrue(activity.startBtn.isEnabled());
        assertFalse(activity.endBtn.isEnabled());
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals("当前状态：未运行", label());
        start("tk1", "80", "");
        waitFor(() -> label().contains("未开放1"));
        activity.endBtn.performClick();
        // After a restart with an interval of 5, the label after 1.5 s must show exactly one pass.
        activity.timeEt.setText("5");
        activity.startBtn.performClick();
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals("庚 未开放1\n", label());
        activity.flag = false;
        // The controller is kept so the activity can be destroyed while its poller is running.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        start("tk1", "80", "");
        waitFor(() -> label().contains("未开放1"));
        screen.destroy();
        // After the destroy, the clinic becomes bookable, and no alert or running flag may follow
        // from a poller that still exists.
        record("80", "庚", 1, 1);
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.flag);
    }

    @Test
    public void checkstateTellsBookableSubscribableAndNotOpen() {
        // isArriveVaccine 1 wins even though stopSubscribe is 0, so the result is 2, not 1.
        assertEquals(2, FfvRequest.checkstate("{\"code\":\"0000\",\"data\":" + reply("辛", 1, 0) + "}"));
        assertEquals(1, FfvRequest.checkstate("{\"code\":\"0000\",\"data\":" + reply("辛", 0, 0) + "}"));
        assertEquals(0, FfvRequest.checkstate("{\"code\":\"0000\",\"data\":" + reply("辛", 0, 1) + "}"));
    }
}
