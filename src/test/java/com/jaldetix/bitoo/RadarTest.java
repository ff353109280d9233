package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;

import io.apptik.widget.MultiSlider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RadarTest extends AppTest {

    @Test
    public void radarShowsLookingForPeopleNearestFirstAndOpensProfile() throws Exception {
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.grid_radar);
        waitFor("radar people", () -> names(grid).equals("David Hugo Ben Carl"));
        assertTrue(texts(grid).startsWith("David, 27 | Potsdam | Hugo, 38 | Dresden"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent profile = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("8", profile.getStringExtra("u_id"));
    }

    @Test
    public void radarPagesAtTheEndAndStartsFromTheCachedPage() throws Exception {
        addPeople(20);
        GridView grid = openMain().findViewById(R.id.grid_radar);
        waitFor("page 1", () -> grid.getCount() == 20);
        assertTrue(names(grid).startsWith("David Hugo Ben Carl X00"));
        grid.setSelection(19);
        waitFor("page 2", () -> grid.getCount() == 24);
        assertTrue(names(grid).endsWith("X15 X16 X17 X18 X19"));

        backend.users.get("4").put("username", "Dave");
        GridView cached = openMain().findViewById(R.id.grid_radar);
        waitFor("cached page", () -> cached.getCount() == 20);
        long until = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > until);
        assertEquals(20, cached.getCount());
        assertTrue(names(cached).startsWith("David Hugo"));
    }

    @Test
    public void refreshedRadarStillPagesAtTheEnd() throws Exception {
        addPeople(16);
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.grid_radar);
        waitFor("page 1", () -> grid.getCount() == 20);
        grid.setSelection(19);
        settle(); // page 2 is refused: there is nobody more
        addPeople(20);
        grid.setSelection(0);
        waitFor("the top", () -> !grid.canScrollVertically(-1));
        pull((SwipeRefreshLayout) grid.getParent());
        settle();
        grid.setSelection(19);
        waitFor("page 2", () -> grid.getCount() == 24);
    }

    @Test
    public void pickedCityMovesTheRadar() throws Exception {
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.grid_radar);
        waitFor("radar people", () -> names(grid).equals("David Hugo Ben Carl"));
        TextView location = screen(main).findViewById(R.id.location);
        location.performClick();
        Intent picker = nextStarted();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());

        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("Berlin", location.getText().toString());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Munich")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 48.1351).putExtra(PlacePicker.EXTRA_LONGITUDE, 11.582));
        assertEquals("Munich", location.getText().toString());
        assertEquals("Munich", AppData.getTempCity().getName());
        waitFor("people around Munich", () -> names(grid).equals("Carl Hugo David Ben"));
    }

    @Test
    public void settingsChangeTheFilterAndReloadTheRadar() throws Exception {
        MainActivity main = openMain();
        GridView grid = main.findViewById(R.id.grid_radar);
        waitFor("radar people", () -> names(grid).equals("David Hugo Ben Carl"));
        screen(main).findViewById(R.id.setting).performClick();
        Intent request = nextStarted();
        Activity settings = open(request);
        TextView age = settings.findViewById(R.id.txtage);
        assertEquals("Age 25 - 40 years", age.getText().toString());
        assertTrue(((RadioButton) settings.findViewById(R.id.genderMale)).isChecked());

        ((MultiSlider) settings.findViewById(R.id.range_slider5)).getThumb(0).setValue(30);
        MultiSlider.Thumb distance = ((MultiSlider) settings.findViewById(R.id.range_slider55)).getThumb(0);
        int km = distance.getValue();
        distance.setValue(250);
        assertEquals("Age 30 - 40 years", age.getText().toString());
        assertEquals("Distance : 250 km", ((TextView) settings.findViewById(R.id.txtdistance)).getText().toString());
        distance.setValue(km); // AppData keeps the distance for later tests
        settings.findViewById(R.id.all).performClick();
        settings.findViewById(R.id.back).performClick();
        Map<String, String> anna = backend.users.get("1");
        waitFor("stored filter", () -> "all".equals(anna.get("looking_gender"))
                && "30".equals(anna.get("looking_age_start")) && "40".equals(anna.get("looking_age_end")));

        shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        waitFor("radar reloaded", () -> names(grid).equals("Gina Hugo Ben Carl"));
    }

    static View screen(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.frame_layout).getView();
    }

    private static String names(GridView grid) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            s.append(((Like) grid.getItemAtPosition(i)).getUsername()).append(' ');
        }
        return s.toString().trim();
    }

    /** Men of 30, "X00" nearest to Berlin, all farther than the seeded people. */
    static void addPeople(int n) {
        for (int i = 0; i < n; i++) {
            String id = String.valueOf(100 + i);
            backend.users.put(id, new HashMap<>(Map.of("user_id", id, "username", String.format("X%02d", i),
                    "age", "30", "gender", "male", "hometown", "Far", "latitude", String.valueOf(40 - i),
                    "longitude", "13.4", "online", "0")));
        }
    }
}
