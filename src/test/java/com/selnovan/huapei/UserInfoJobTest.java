package com.selnovan.huapei;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnovan.huapei.user.UserInfoActivity;
import com.selnovan.library.WheelView;
import com.selnovan.model.UserModel;
import com.selnovan.tool.ConfigInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: edit info, with sex and area chosen on the wheel popup or the area from the location client. */
public class UserInfoJobTest extends JobSupport {

    /** The geocoder's answer for any place: 湖北省 武汉市 洪山区. */
    @Implements(Geocoder.class)
    public static class WuhanGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("湖北省");
            address.setLocality("武汉市");
            address.setSubLocality("洪山区");
            return Arrays.asList(address);
        }
    }

    private static String text(UserInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the button and answers the wheel popup it shows. */
    private static Dialog popup(UserInfoActivity screen, int button) {
        click(screen, button);
        return ShadowDialog.getLatestDialog();
    }

    /** An item's height on the wheel: 40dp. */
    private static int slot(WheelView wheel) {
        return (int) (40 * wheel.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws the popup's window as it is laid out and tells, for the wheel's slots above, under and
     * below the band, whether text shows there (#) or not (.).
     */
    private static String shown(Dialog popup, WheelView wheel) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = popup.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        int bandTop = at[1] + wheel.getHeight() / 2 - slot(wheel) / 2;
        StringBuilder shown = new StringBuilder();
        for (int top = bandTop - slot(wheel); top <= bandTop + slot(wheel); top += slot(wheel)) {
            boolean text = false;
            for (int y = top; y < top + slot(wheel); y++) {
                for (int x = at[0]; x < at[0] + wheel.getWidth(); x++) {
                    text |= Color.red(bitmap.getPixel(x, y)) < 0x90;
                }
            }
            shown.append(text ? '#' : '.');
        }
        return shown.toString();
    }

    /** Drags the wheel up by one item, as a finger does. */
    private static void dragUpOneItem(WheelView wheel) {
        long now = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - slot(wheel), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - slot(wheel), 0));
    }

    @Test
    public void sexAndAreaChosenOnTheWheelsAreSubmittedAndSaved() {
        UserModel user = loggedInNewUser();
        user.setUserName("王五");
        user.setArea(Arrays.asList("420000", "420100", "420111"));
        ConfigInfo.saveUserInfo(app, user);
        UserInfoActivity screen = launch(UserInfoActivity.class);
        assertEquals("王五", text(screen, R.id.name_edit));
        assertEquals("男", text(screen, R.id.sex_edit));
        assertEquals("湖北省 武汉市 洪山区 ", text(screen, R.id.area_edit));

        // 男 under the band and 女 below it; dragged up, 女 under the band and 男 above, at each redraw.
        Dialog sex = popup(screen, R.id.sex_edit);
        WheelView sexWheel = sex.findViewById(R.id.id_sex);
        assertEquals(".##", shown(sex, sexWheel));
        dragUpOneItem(sexWheel);
        assertEquals(1, sexWheel.getCurrentItem());
        assertEquals("##.", shown(sex, sexWheel));
        assertEquals("##.", shown(sex, sexWheel));
        click(sex, R.id.finish_btn);
        assertEquals("女", text(screen, R.id.sex_edit));

        // Another province refills the city and district wheels: 广东省 -> 广州市, 深圳市 -> 深圳市's 南山区.
        Dialog area = popup(screen, R.id.area_edit);
        ((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(2);
        WheelView city = area.findViewById(R.id.id_city);
        assertEquals(0, city.getCurrentItem());
        city.setCurrentItem(1);
        click(area, R.id.finish_btn);
        assertEquals("广东省 深圳市 南山区", text(screen, R.id.area_edit));

        click(screen, R.id.submit_btn);
        waitForToast(app.getString(R.string.info_edit_success_string));
        UserModel saved = ConfigInfo.getUserInfo(app);
        assertEquals(Arrays.asList("440000", "440300", "440305"), saved.getArea());
        assertEquals("1", saved.getSex());
    }

    private static void click(Dialog dialog, int id) {
        ((Button) dialog.findViewById(id)).performClick();
    }

    @Test
    @Config(shadows = WuhanGeocoder.class)
    public void withoutSavedAreaTheLocationFillsIt() {
        loggedInNewUser();
        // Left before its answer, a screen takes its location listener along: the next one gets one answer.
        Robolectric.buildActivity(UserInfoActivity.class).create().start().resume().pause().stop().destroy();
        int shown = ShadowToast.shownToastCount();
        UserInfoActivity unlocated = launch(UserInfoActivity.class);
        waitForToast("地理信息获取失败");
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("未获取地理信息，请手动选择", text(unlocated, R.id.area_edit));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.4);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        UserInfoActivity located = launch(UserInfoActivity.class);
        waitFor(() -> text(located, R.id.area_edit).equals("湖北省 武汉市 洪山区"));
    }
}
