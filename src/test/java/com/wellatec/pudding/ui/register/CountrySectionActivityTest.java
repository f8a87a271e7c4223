package com.wellatec.pudding.ui.register;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellatec.pudding.ui.AppStart;
import com.wellatec.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The country code list as the phone binding opens it: a tapped section header folds its rows. */
@RunWith(RobolectricTestRunner.class)
public class CountrySectionActivityTest {

    @Test
    public void tappingAHeaderCollapsesThenExpandsItsSection() throws Exception {
        CountrySectionActivity screen = Robolectric.buildActivity(CountrySectionActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.activity_country_section_list)).getChildAt(0);
        View header = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        int rows = commonRowsShown(list);
        AppStart.tap(header, 500);
        assertEquals("collapsed", 0, commonRowsShown(list));
        AppStart.tap(header, 500);
        assertEquals("expanded", rows, commonRowsShown(list));
    }

    /** Rows of the first section (the 12 common countries) on screen and not hidden. */
    private static int commonRowsShown(ListView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean common = list.getFirstVisiblePosition() + i < 12;
            shown += common && ((ViewGroup) list.getChildAt(i)).getChildAt(1).isShown() ? 1 : 0;
        }
        return shown;
    }
}
