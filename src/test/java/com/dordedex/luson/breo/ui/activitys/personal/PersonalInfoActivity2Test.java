/*
 * Drives the account screen reached from the Wo tab through Robolectric, from the tap on the
 * account row to the saved backend record and the refreshed tab. The static helpers pick, scroll
 * and text are shared with the older profile screen's tests. pick clicks a row, builds the
 * activity the form started for a result, lets a lambda move its wheel, confirms, and feeds the
 * picker's result code and intent back to the form. openAccount hands its request out through a
 * one-element array so a test can later return the account screen's result to MainActivity. Each
 * test signs in first, so the screens show that phone's stored user.
 */
package com.dordedex.luson.breo.ui.activitys.personal;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.ui.activitys.MainActivity;
import com.dordedex.luson.breo.util.UserUtil;
import com.dordedex.luson.breo.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.Consumer;

import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.openMain;
import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.openWo;
import static com.dordedex.luson.breo.ui.fragments.wo.WoFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Account screen from the Wo tab, with its birthday, height and weight pickers (inches and
 * pounds under the tests' English locale).
 */
public class PersonalInfoActivity2Test extends AppTestCase {

    /** Taps row on form, lets the user work the picker it opens, taps OK and hands the answer back. */
    static void pick(Activity form, int row, Consumer<Activity> user) throws Exception {
        // The click must come first, because the request read next is whatever the form has just
        // started for a result.
        form.findViewById(row).performClick();
        IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The picker class is looked up from the intent's component name, so any picker row works
        // without naming its class here; setup takes it through create, start and resume.
        Activity picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        user.accept(picker);
        // Confirming is what sets the picker's result, which is read from its shadow on the
        // following lines.
        picker.findViewById(R.id.btnConfirm).performClick();
        ShadowActivity answer = shadowOf(picker);
        // Robolectric does not return results by itself; delivering this one by hand is what runs
        // the form's onActivityResult and updates its row.
        shadowOf(form).receiveResult(request.intent, answer.getResultCode(), answer.getResultIntent());
    }

    /** Moves a number wheel from the value it shows to value, as the user's scroll would. */
    static void scroll(Activity picker, int wheel, int shown, int value) {
        WheelView view = picker.findViewById(wheel);
        // The wheel is moved by the difference, so the item index never has to equal the number
        // shown. For example, a height wheel showing 67 at index i moves to i + 3 and shows 70.
        view.setCurrentItem(view.getCurrentItem() + value - shown);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The one-element array is an out parameter that keeps the request, so
     * finishSavesTheProfileAndTheWoTabShowsIt can return the account screen's result to
     * MainActivity afterwards.
     */
    private static Activity openAccount(MainActivity main, View wo, IntentForResult[] request) {
        wo.findViewById(R.id.ll_account_info).performClick();
        request[0] = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PersonalInfoActivity2.class, request[0].intent).setup().get();
    }

    private static void finish(Activity account) {
        account.findViewById(R.id.btnFinish).performClick();
        // The save runs asynchronously, so this polls until the activity finishes; the
        // refused-save test shows it does not finish when the save fails.
        waitUntil("the save", account::isFinishing);
    }

    @Test
    public void finishSavesTheProfileAndTheWoTabShowsIt() throws Exception {
        String phone = "13900000401";
        signIn(phone);
        MainActivity main = openMain();
        View wo = openWo(main);
        IntentForResult[] request = new IntentForResult[1];
        Activity account = openAccount(main, wo, request);
        assertEquals(phone, text(account, R.id.tvAccountNumber));
        // Under the English locale the row shows inches: the 170 cm that the Chinese-locale test
        // starts from gives 170 / 2.54 = 66.9, shown as 66.
        assertEquals("66", text(account, R.id.tv_height));

        account.findViewById(R.id.ll_man).performClick();
        ((EditText) account.findViewById(R.id.etNickname)).setText("Lucy");
        // The height wheel opens at 67, one above the row's 66; three steps up show 70.
        pick(account, R.id.ll_height, picker -> scroll(picker, R.id.wheelView, 67, 70));
        assertEquals("70", text(account, R.id.tv_height));
        finish(account);

        JSONObject saved = backend().user(phone);
        assertEquals("Lucy", saved.getString("nickname"));
        assertEquals("0", saved.getString("sex"));
        // Centimetres follow from the picked inches: 70 × 2.54 = 177.8, saved as 177. height_us
        // keeps the inch value as a decimal string.
        assertEquals("177", saved.getString("height"));
        assertEquals("70.0", saved.getString("height_us"));
        UserUpBean stored = UserUtil.getInstance().getUserUpBean(main);
        assertEquals("177", stored.getHeight());
        // The locally stored bean holds height_us without the ".0" that the backend record has.
        assertEquals("70", stored.getHeight_us());
        // Only the result code goes back, with no data intent; the Wo tab then shows the new
        // nickname and the sex icon from the stored user.
        shadowOf(main).receiveResult(request[0].intent, shadowOf(account).getResultCode(), null);
        assertEquals("Lucy", ((TextView) wo.findViewById(R.id.tvNickName)).getText().toString());
        // The sex icon is checked through the drawable's resource id, which reflects the ll_man
        // tap made earlier.
        assertEquals(R.mipmap.man_icon, shadowOf(((ImageView) wo.findViewById(R.id.ivSex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void birthdayAndWeightPickersStartAtTheStoredValuesAndSaveThePicked() throws Exception {
        String phone = "13900000402";
        signIn(phone);
        MainActivity main = openMain();
        Activity account = openAccount(main, openWo(main), new IntentForResult[1]);
        // The birthday picker opens on year 1990. Only the year wheel moves, so the month and day
        // stay as they were.
        pick(account, R.id.ll_birthday, picker -> scroll(picker, R.id.year, 1990, 1991));
        assertEquals("1991-05-17", text(account, R.id.tv_birthday));
        pick(account, R.id.ll_weight, picker -> scroll(picker, R.id.wheelView, 132, 150));
        assertEquals("150", text(account, R.id.tv_weight));
        finish(account);

        JSONObject saved = backend().user(phone);
        assertEquals("1991-05-17", saved.getString("birthday"));
        // 150 pounds is saved as 68 kilograms (150 × 0.4536 ≈ 68.04), while weight_us keeps the
        // pound value.
        assertEquals("68", saved.getString("weight"));
        assertEquals("150.0", saved.getString("weight_us"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void otherLanguagesPickCentimetres() throws Exception {
        String phone = "13900000403";
        signIn(phone);
        MainActivity main = openMain();
        Activity account = openAccount(main, openWo(main), new IntentForResult[1]);
        // The zh-rCN qualifier switches the rows to centimetres, so the same stored height shows
        // as 170.
        assertEquals("170", text(account, R.id.tv_height));
        pick(account, R.id.ll_height, picker -> scroll(picker, R.id.wheelView, 170, 180));
        assertEquals("180", text(account, R.id.tv_height));
        finish(account);
        assertEquals("180", backend().user(phone).getString("height"));
        // 180 cm gives 70.0 in height_us (180 / 2.54 = 70.87, with the fraction dropped).
        assertEquals("70.0", backend().user(phone).getString("height_us"));
    }

    @Test
    public void aRefusedSaveKeepsTheScreenAndTheStoredUser() {
        UserUpBean user = signIn("13900000404");
        // Storing an expired token makes the backend refuse the save.
        user.setAccessToken("expired");
        UserUtil.getInstance().setUserUpBean(RuntimeEnvironment.getApplication(), user);
        MainActivity main = openMain();
        Activity account = openAccount(main, openWo(main), new IntentForResult[1]);
        ((EditText) account.findViewById(R.id.etNickname)).setText("Lucy");
        View finish = account.findViewById(R.id.btnFinish);
        finish.performClick();
        // The finish button enabled again marks the end of the refused save; waiting on
        // isFinishing here would never end.
        waitUntil("the refusal", finish::isEnabled);
        assertFalse(account.isFinishing());
        // Both the stored bean and the backend still hold the nickname that signIn stored, not the
        // one typed in.
        assertEquals("Lily", UserUtil.getInstance().getUserUpBean(main).getNickname());
        assertEquals("Lily", backend().user("13900000404").getString("nickname"));
    }
}
