/*
 * Robolectric tests of the home tab, with Geocoder replaced by a shadow that answers with the
 * addresses each test puts in a static list. One test plants a GPS fix and an address and expects
 * that city to be shown and saved; another plants nothing and expects the failure toast and the
 * fallback city. The rest step the banner by looper time and click a page, then tap the
 * course-group menu, a recommended school and the search button.
 */
package com.selnovan.huapei;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.selnovan.library.AutoScrollViewPager;
import com.selnovan.model.SchoolModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the home tab's located city (or the fallback), the advertisement banner and its turn
 * from the last page to the first, the course-group menu, recommended schools and search button.
 */
@Config(shadows = HomeJobTest.GeocoderAnswer.class)
public class HomeJobTest extends JobSupport {

    /** The geocoder's answer to any location: the addresses the test put here. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        static final List<Address> ADDRESSES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns a copy, so the code under test cannot change the planted list; latitude,
            // longitude and max are ignored.
            return new ArrayList<>(ADDRESSES);
        }
    }

    @After
    public void forgetAddresses() {
        GeocoderAnswer.ADDRESSES.clear();
    }

    /**
     * Home counts as ready once the recommended school grid has an adapter.
     */
    private MainActivity home() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        GridView schools = main.findViewById(R.id.recommend_school_grid);
        waitFor(() -> schools.getAdapter() != null);
        return main;
    }

    private String city(MainActivity main) {
        return ((TextView) main.findViewById(R.id.location_text)).getText().toString();
    }

    private String savedCity() {
        // The located or fallback city is stored under the city key; null means it was never
        // saved.
        return app.getSharedPreferences("ihuapei_user_edu50", Context.MODE_PRIVATE).getString("city", null);
    }

    @Test
    public void locatedCityShowsAndIsSaved() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        // Plants the fix as the last known GPS location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        address.setSubLocality("越秀区");
        // The shadow returns this address for any location, so 广州市 is the locality the app sees.
        GeocoderAnswer.ADDRESSES.add(address);

        MainActivity main = home();
        assertEquals("广州市", city(main));
        assertEquals("广州市", savedCity());
    }

    @Test
    public void failedFixShowsToastAndFallsBackToWuhan() {
        // No fix and no address are planted here.
        MainActivity main = home();
        waitForToast("地理信息获取失败");
        assertEquals("武汉市", city(main));
        assertEquals("武汉市", savedCity());
    }

    @Test
    public void bannerPagesTurnAroundAndOpenTheirAds() {
        MainActivity main = home();
        AutoScrollViewPager banner = main.findViewById(R.id.viewPage);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());

        // Three seconds of looper time move the banner one page: from 0 to 1, then from the last
        // of its two pages back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, banner.getCurrentItem());

        for (int i = 0; i < banner.getChildCount(); i++) {
            // Pages carry their Integer position as a tag, so this clicks the second ad's page
            // whichever child holds it.
            if (Integer.valueOf(1).equals(banner.getChildAt(i).getTag())) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent ad = nextScreen(main);
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://study.example/ad/2.html", ad.getStringExtra("advertisement_ulink"));
    }

    @Test
    public void menuSchoolsAndSearchOpenTheirScreens() {
        MainActivity main = home();
        GridView menu = main.findViewById(R.id.menu_grid);
        // Six course-group entries; entry 1 opens the school list with school_type 2 and that
        // group's name.
        assertEquals(6, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent schoolsOfType = nextScreen(main);
        assertEquals(SchoolActivity.class.getName(), schoolsOfType.getComponent().getClassName());
        assertEquals(2, schoolsOfType.getIntExtra("school_type", -1));
        assertEquals("学历教育", schoolsOfType.getStringExtra("school_name"));

        GridView schools = main.findViewById(R.id.recommend_school_grid);
        // Five recommended schools; the first is passed whole as the activity_school extra.
        assertEquals(5, schools.getAdapter().getCount());
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
        Intent details = nextScreen(main);
        assertEquals(SchoolDetailsActivity.class.getName(), details.getComponent().getClassName());
        SchoolModel school = (SchoolModel) details.getSerializableExtra("activity_school");
        assertEquals("江城英语学校", school.getSchool());

        click(main, R.id.enter_search_btn);
        assertEquals(SearchActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }
}
