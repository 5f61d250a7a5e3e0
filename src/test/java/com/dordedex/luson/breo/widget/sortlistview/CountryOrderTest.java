/*
 * Tests the country chooser's order and its letter bar. The first test builds SortModel rows as
 * the activity fills them and sorts them with PinyinComparator. The second opens the real
 * activity, taps the side bar in a letter's slot and reads the first visible row.
 */
package com.dordedex.luson.breo.widget.sortlistview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.ui.activitys.common.ChooseCountryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The country list's order and the letter bar beside it.
 */
public class CountryOrderTest extends AppTestCase {

    /** Sections A-Z by pinyin, names without a letter under "#" at the end. */
    @Test
    public void countriesSortByLetterThenPinyinWithOthersLast() {
        List<SortModel> models = new ArrayList<>();
        for (String name : new String[]{"1 Other", "中国", "Zambia", "日本", "澳大利亚", "阿根廷"}) {
            // as ChooseCountryActivity fills its rows
            SortModel model = new SortModel();
            model.setLeftData(name);
            model.setPinyin(CharacterParser.getPinyin(name));
            // The section is the upper-case first letter of the pinyin; anything outside A-Z, such
            // as the 1 of 1 Other, goes under #.
            String letter = model.getPinyin().substring(0, 1).toUpperCase(Locale.US);
            model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            models.add(model);
        }
        Collections.sort(models, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (SortModel model : models) {
            names.add(model.getLeftData());
        }
        // 阿根廷 comes before 澳大利亚 within A because agenting sorts before aodaliya, Zambia and 中国
        // both fall under Z, and # comes after Z.
        assertEquals(Arrays.asList("阿根廷", "澳大利亚", "日本", "Zambia", "中国", "1 Other"), names);
    }

    @Test
    public void letterBarShowsTheFirstCountryOfThatLetter() {
        ChooseCountryActivity activity = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvcountry);
        SideBar bar = activity.findViewById(R.id.sidrbar);

        touch(bar, "C");
        assertEquals("Canada", ((SortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getLeftData());
        // After Z the first visible row is still Canada, so tapping Z does not move this list.
        touch(bar, "Z");
        assertEquals("Canada", ((SortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getLeftData());
        touch(bar, "A");
        // Tapping A scrolls back to the top row.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    private static void touch(SideBar bar, String letter) {
        // The bar has 27 equal slots, A to Z and then #, and index is the letter's slot.
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        // y is the middle of the slot: for C, index 2, on a 270-pixel bar y = 2.5 × 270 / 27 = 25.
        float y = (index + 0.5f) * bar.getHeight() / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Runs the list's scroll before the row is read.
        ShadowLooper.idleMainLooper();
    }
}
