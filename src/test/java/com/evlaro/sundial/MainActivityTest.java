package com.evlaro.sundial;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void savedCityShowsOnTheLocationLine()
    {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("sundial", 0).edit()
                .putString("location_source", "CITY").putString("location_city", "Berlin").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Berlin, Germany", ((TextView) activity.findViewById(R.id.location)).getText().toString());
    }
}
