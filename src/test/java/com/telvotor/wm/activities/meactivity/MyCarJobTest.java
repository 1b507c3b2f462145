package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BindCarActivity;
import com.telvotor.wm.activities.BindCarInReviewActivity;
import com.telvotor.wm.activities.BindCarSuccessfullActivity;
import com.telvotor.wm.activities.BindCarVtComplementActivity;
import com.telvotor.wm.activities.CarInforActivity;
import com.telvotor.wm.activities.ImageFolderActivity;
import com.telvotor.wm.activities.RbindCarActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.FileUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.StandinSession.call;
import static com.telvotor.wm.activities.meactivity.MeJobs.choose;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signInWithPhotos;
import static com.telvotor.wm.activities.meactivity.MeJobs.row;
import static com.telvotor.wm.activities.meactivity.MeJobs.started;
import static com.telvotor.wm.activities.meactivity.MeJobs.startedNext;
import static com.telvotor.wm.activities.meactivity.MeJobs.tap;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.touch;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * My cars against the stand-in backend: the list, the car's plate, binding a car by its code and
 * the owner's identity (the short form, or the full form with ID photos, which goes to review)
 * and taking over a car bound to someone else; a finger on a car's "+" shares its key, and one on
 * a car's choice in switch mode switches to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobTest {

    /**
     * Set anew before each test and used as the context for every request and intent here.
     */
    private Application app;

    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before sign-in so the photo forms' album and camera steps
        // run as though the user had already allowed them.
        signInWithPhotos(app);
    }

    private JSONArray cars() throws InterruptedException {
        return call(h -> HttpApis.listVehicle(app, "1", h)).getJSONArray("data");
    }

    /** The kind of review the stand-in holds for the car: 1 first binding, 2 taking over. */
    private int review(String vin) throws InterruptedException {
        for (Object o : call(h -> HttpApis.getRebindVin(app, "true", h)).getJSONArray("data")) {
            if (vin.equals(((JSONObject) o).getString("vin"))) {
                return ((JSONObject) o).getIntValue("type");
            }
        }
        // A vin with no review gives 0, so an expected 1 or 2 fails as a plain mismatch and not as
        // an exception.
        return 0;
    }

    /** Scans the car's code: the scanner hands the text back to the car list. */
    private CarInforActivity scan(MyCarActivity mine, String code) throws Exception {
        click(mine, R.id.add_car);
        // add_car must have started the scanner; started asserts if it didn't, so a wrong button
        // fails here.
        Intent scanner = started(mine, CaptureActivity.class);
        // The code string goes back to the list exactly as a scanner would return it, under
        // qr_scan_result.
        shadowOf(mine).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", code));
        // next asserts at once, so this first waits, with the clock running, until the list has
        // started a screen after handling the scan.
        until(() -> startedNext(mine) != null);
        return next(mine, CarInforActivity.class);
    }

    /** Picks a picture in the album for the slot tapped last. */
    private void album(Activity form, int slot) throws Exception {
        click(form, slot);
        // The slot's tap brings up a choice sheet, and choose taps its album entry.
        choose("手机相册选择");
        Intent picker = started(form, ImageFolderActivity.class);
        File picture = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64×48 JPEG is written so the form has an actual image file at the returned
            // path.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The form sees one picked path, which is how ImageFolderActivity returns its selection.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** The list's row at position, as the screen lays it out. */
    private static View shown(MyCarActivity mine, int position) throws Exception {
        RecyclerView list = mine.findViewById(R.id.rv_main);
        // Unlike MeJobs.row, this forces no layout; it waits for the list's own layout, so the row
        // sits where touch() will aim.
        until(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void plusOfTheCarOpensKeySharing() throws Exception {
        MyCarActivity mine = open(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        View plus;
        do { // The screen reloads its list as it opens; a reload under the finger drops the row, and the tap with it.
            plus = shown(mine, 0).findViewById(R.id.addTheUser);
            // touch() dispatches at the view's on-screen centre, so whatever lies there takes the
            // tap.
            touch(plus);
        } while (!plus.isAttachedToWindow());
        until(() -> startedNext(mine) != null);
        // next asserts the started screen is AuthorizeOthersActivity.
        next(mine, AuthorizeOthersActivity.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void switchingTheCarLeavesNoCancel() throws Exception {
        MyCarActivity mine = switchToTheSecondCar();
        // Checks the cancel control is not visible once the switch is confirmed.
        assertFalse(mine.findViewById(R.id.cancelSwitch).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void doneWithoutAChoiceKeepsTheCarSwitchedTo() throws Exception {
        MyCarActivity mine = switchToTheSecondCar();
        String switchedTo = UserInfo.getCurrentVehicleVin();
        // The first touch enters switch mode and the second leaves it with no car chosen, so the
        // current vin must stay the one switched to.
        touch(mine.findViewById(R.id.tv_topRightText));
        touch(mine.findViewById(R.id.tv_topRightText));
        assertEquals(switchedTo, UserInfo.getCurrentVehicleVin());
        assertEquals("My EV", ((TextView) shown(mine, 1).findViewById(R.id.seriesName)).getText().toString());
    }

    /** Opens My cars and switches to the second car, "My EV"; the screen stays open. */
    private MyCarActivity switchToTheSecondCar() throws Exception {
        // A second car, unless a test before this one (the stand-in lives on between them) bound it.
        if (cars().size() < 2) {
            // Each call's result code must be 0, so a failed bind stops the test here instead of
            // leaving a one-car list.
            assertEquals(0, call(h -> HttpApis.applyForBind(app, "VIN00000000000002", "ACTIVE0002", "SIGN", h)).getIntValue("code"));
            assertEquals(0, call(h -> HttpApis.BindVehicle(app, "VIN00000000000002", "{}", h)).getIntValue("code"));
        }
        MyCarActivity mine = open(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        // Waits until the second row is laid out before switch mode is entered.
        shown(mine, 1);
        touch(mine.findViewById(R.id.tv_topRightText));
        // Picks the second row's choice while in switch mode; the next touch on the top-right text
        // confirms it.
        touch(shown(mine, 1).findViewById(R.id.rbtn));
        touch(mine.findViewById(R.id.tv_topRightText));
        // The switch is done once row 1 again shows the series name.
        until(() -> "My EV".equals(((TextView) shown(mine, 1).findViewById(R.id.seriesName)).getText().toString()));
        return mine;
    }

    @Test
    public void plateOfTheListedCarIsChanged() throws Exception {
        MyCarActivity mine = open(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        // row() lays the list out at 1080 × 1920 itself, because this test sets no screen
        // qualifiers.
        View row = row(mine.findViewById(R.id.rv_main), 0);
        assertEquals("My EV", ((TextView) row.findViewById(R.id.seriesName)).getText().toString());
        tap(row.findViewById(R.id.lin_top));
        MyCarInFormationActivity car = next(mine, MyCarInFormationActivity.class);
        until(() -> "沪A12345".equals(text(car, R.id.licenseNo)));
        click(car, R.id.lin_cat_plate);
        MyCarPlateActivity plate = next(car, MyCarPlateActivity.class);
        // Typing "6" into edit_5 is expected to turn 沪A12345 into 沪A12365, a change in the sixth
        // character.
        type(plate, R.id.edit_5, "6");
        click(plate, R.id.tv_topRightText);
        until(() -> "沪A12365".equals(cars().getJSONObject(0).getString("licenseNo")));
    }

    @Test
    public void bindWithTheCodeAndTheOwnersIdTail() throws Exception {
        CarInforActivity info = scan(open(MyCarActivity.class, new Intent(app, MyCarActivity.class)), "VIN00000000000002&ACTIVE0002&sign");
        assertEquals("VIN00000000000002", text(info, R.id.tv_carVin));
        click(info, R.id.bt_submit);
        BindCarVtComplementActivity form = next(info, BindCarVtComplementActivity.class);
        // The short form shows the first 12 digits of the owner's ID; the user supplies the last
        // 6, and 110101199001 + 011237 makes the 18-digit number the other tests type.
        assertEquals("110101199001", text(form, R.id.tv_startId));
        type(form, R.id.et_name, "hang San");
        type(form, R.id.et_endId, "011234");
        // A wrong tail makes the form show a toast and stay open.
        assertEquals("身份信息有误，只剩两次机会哦", toast(() -> click(form, R.id.bt_submit)));
        type(form, R.id.et_endId, "011237");
        click(form, R.id.bt_submit);
        // On the right tail the form finishes, and only then is the success screen looked for.
        until(form::isFinishing);
        next(form, BindCarSuccessfullActivity.class);
        assertEquals(2, cars().size());
    }

    @Test
    public void bindWithIdPhotosGoesToReview() throws Exception {
        CarInforActivity info = scan(open(MyCarActivity.class, new Intent(app, MyCarActivity.class)), "VIN00000000000002&ACTIVE0002&sign");
        click(info, R.id.bt_submit);
        BindCarVtComplementActivity shortForm = next(info, BindCarVtComplementActivity.class);
        // tv_bj switches from the short form to the full form with ID photos.
        click(shortForm, R.id.tv_bj);
        BindCarActivity form = next(shortForm, BindCarActivity.class);
        type(form, R.id.et_name, "Zhang San");
        type(form, R.id.et_id_number, "110101199001011237");
        // Submitting without photos is refused, and the toast asks for the ID front photo first.
        assertEquals("请上传证件正面照片", toast(() -> click(form, R.id.bt_submit)));
        album(form, R.id.iv_id_font);
        album(form, R.id.iv_id_back);
        album(form, R.id.iv_handHeld);
        click(form, R.id.bt_submit);
        until(form::isFinishing);
        next(form, BindCarInReviewActivity.class);
        // Type 1 is the review for a first binding.
        assertEquals(1, review("VIN00000000000002"));
    }

    @Test
    public void aPhotoGoneBeforeSubmitIsNotSentForReview() throws Exception {
        // The form is opened directly with the vin it would get from the flow.
        BindCarActivity form = open(BindCarActivity.class, new Intent(app, BindCarActivity.class).putExtra("vin", "VIN00000000000002"));
        type(form, R.id.et_name, "Zhang San");
        type(form, R.id.et_id_number, "110101199001011237");
        album(form, R.id.iv_id_font);
        album(form, R.id.iv_id_back);
        album(form, R.id.iv_handHeld);
        // The compressed copies the form uploads are gone by the time it is sent.
        FileUtils.clearUploadTempImage();
        // The photos were picked, but their upload copies are gone when submit runs.
        click(form, R.id.bt_submit);
        // The first slot's failure marker must appear, and the form stays open instead of going to
        // review.
        until(() -> form.findViewById(R.id.iv_upload_failed1).getVisibility() == View.VISIBLE);
        assertFalse(form.isFinishing());
    }

    @Test
    public void takeOverGoesToReview() throws Exception {
        // This code's car is bound to someone else, so the info screen leads to the take-over form
        // and not the short form.
        CarInforActivity info = scan(open(MyCarActivity.class, new Intent(app, MyCarActivity.class)), "VIN00000000000003&ACTIVE0003&sign");
        click(info, R.id.bt_submit);
        RbindCarActivity form = next(info, RbindCarActivity.class);
        type(form, R.id.et_name, "Zhang San");
        type(form, R.id.et_id_number, "110101199001011237");
        album(form, R.id.iv_id_font);
        album(form, R.id.iv_id_back);
        album(form, R.id.iv_handHeld);
        // The three ID photos are not enough; an invoice or driving licence is also required.
        assertEquals("请上传购车发票或行驶证", toast(() -> click(form, R.id.bt_submit)));
        RecyclerView invoices = form.findViewById(R.id.recyclerview_horizontal);
        // Row 0 of the horizontal list is the slot the user taps to add an invoice picture.
        tap(row(invoices, 0));
        choose("手机相册选择");
        ArrayList<String> picked = new ArrayList<>();
        // The invoice path is a fresh, empty temp file; no image is written to it.
        picked.add(File.createTempFile("invoice", ".jpg").getPath());
        shadowOf(form).receiveResult(started(form, ImageFolderActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        click(form, R.id.bt_submit);
        // Submitting the take-over asks for confirmation before sending.
        choose("确认");
        until(form::isFinishing);
        next(form, BindCarInReviewActivity.class);
        // Type 2 is the review for taking over a car.
        assertEquals(2, review("VIN00000000000003"));
    }
}
