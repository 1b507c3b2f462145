package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.meactivity.MeJobs.account;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.leave;
import static com.telvotor.wm.activities.meactivity.MeJobs.meTab;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signInWithPhotos;
import static com.telvotor.wm.activities.meactivity.MeJobs.started;
import static com.telvotor.wm.activities.meactivity.MeJobs.startedForResult;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile against the stand-in backend: the nickname, the avatar (camera, crop, upload) and
 * the emergency contact, from the profile screen and from the first-run prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signInWithPhotos(app);
        // meTab returns only once the profile fetch has stored its result.
        main = meTab();
        // The app's folder on the external storage, as this run's storage has it.
        Constant.FILE_SAVE_DIRECTROY = BitmapUtils.imagePath = new File(Environment.getExternalStorageDirectory(), "wm").getPath();
    }

    @After
    public void close() {
        // leave also clears the tabs MainActivity keeps in static fields, so the next test starts
        // without them.
        leave(main);
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        click(main.get(), R.id.re_tab);
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<InformationActivity> screen = Robolectric.buildActivity(InformationActivity.class, started(main.get(), InformationActivity.class)).setup();
        InformationActivity info = screen.get();
        click(info, R.id.userNaem);
        DataEditorActivity editor = next(info, DataEditorActivity.class);
        type(editor, R.id.user_name, "");
        click(editor, R.id.tv_topRightText);
        // An empty nickname is not saved; the editor stays open.
        assertFalse(editor.isFinishing());

        type(editor, R.id.user_name, "小威 车主!");
        // The editor keeps the text without the trailing "!", and that filtered text is what is
        // saved and shown.
        assertEquals("小威 车主", text(editor, R.id.user_name));
        click(editor, R.id.tv_topRightText);
        until(editor::isFinishing);
        assertEquals("小威 车主", account(app, "13012341234").getString("nick"));
        // Pausing and resuming makes the information screen show the nickname again, as it does
        // when the user returns from the editor.
        screen.pause().resume();
        assertEquals("小威 车主", text(info, R.id.niceName));
    }

    /** Before the Me tab has stored the profile (its fetch not answered yet or failed), the profile's screens still open. */
    @Test
    public void profileScreensOpenBeforeTheProfileIsStored() throws Exception {
        // An empty stored profile stands for the state before the Me tab's fetch has stored
        // anything.
        SharedPreferencesUtil.instance().setPersonalInformation("");
        DataEditorActivity editor = open(DataEditorActivity.class, new Intent(app, DataEditorActivity.class).putExtra("settingType", "userName"));
        assertEquals("", text(editor, R.id.user_name));
        HeadSetActivity head = open(HeadSetActivity.class, new Intent(app, HeadSetActivity.class));
        assertEquals("头像设置", text(head, R.id.tv_topTitle));
    }

    @Test
    public void avatarIsShotCroppedAndUploaded() throws Exception {
        HeadSetActivity head = open(HeadSetActivity.class, new Intent(app, HeadSetActivity.class));
        click(head, R.id.iv_topRightImage);
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.pictures).performClick();
        // startedForResult skips permission requests and returns the camera intent.
        Intent camera = startedForResult(head, MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes its shot where the app asked.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with "/external/"; the rest is taken relative to external
        // storage, so "/external/a/b.jpg" becomes <storage>/a/b.jpg.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // The folders are created first because this run's storage starts empty.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Result data is null because, with EXTRA_OUTPUT set, the shot is in the file.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(head, ClipImageActivity.class);
        ClipImageActivity clip = open(ClipImageActivity.class, crop);
        click(clip, R.id.clip);
        // The crop screen's result is passed back to the avatar screen by hand, with the code and
        // intent the crop screen set.
        shadowOf(head).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        // The photo id is stored only after the upload is answered, so this polls until it is
        // non-empty.
        until(() -> SharedPreferencesUtil.instance().getPhotoId() != null && !SharedPreferencesUtil.instance().getPhotoId().isEmpty());
        String photoId = account(app, "13012341234").getString("photoId");
        assertEquals(SharedPreferencesUtil.instance().getPhotoId(), photoId);
        byte[] stored = new URL("https://oss.example/" + photoId).openStream().readAllBytes();
        // The stored object is compared with the shot by length only.
        assertEquals(shot.length(), stored.length);
    }

    @Test
    public void emergencyContactNeedsTwoCharactersAndIsSaved() throws Exception {
        EmergencyContactActivity contact = open(EmergencyContactActivity.class, new Intent(app, EmergencyContactActivity.class));
        type(contact, R.id.lin_emergency_num, "13800000000");
        type(contact, R.id.lin_emergency_contact, "张");
        // The single character "张" is refused with a toast before anything is sent.
        assertEquals("紧急联系人的名称不可少于2个汉字，请修改后提交。", toast(() -> click(contact, R.id.tv_topRightText)));
        type(contact, R.id.lin_emergency_contact, "张三");
        click(contact, R.id.tv_topRightText);
        until(contact::isFinishing);
        assertEquals("张三", account(app, "13012341234").getString("emergContactName"));
        assertEquals("13800000000", SharedPreferencesUtil.instance().getEmergContactMobile());
    }

    @Test
    public void firstRunPromptWaitsOrSaves() throws Exception {
        EmergencyDialogActivity later = open(EmergencyDialogActivity.class, new Intent(app, EmergencyDialogActivity.class));
        click(later, R.id.text_not);
        // Putting the prompt off takes two taps.
        click(later, R.id.text_not2);
        assertTrue(later.isFinishing());
        // Putting the prompt off stores a timestamp, which the test expects not to be empty.
        assertNotEquals("", SharedPreferencesUtil.instance().getEmergencyTimeStamp());

        EmergencyDialogActivity prompt = open(EmergencyDialogActivity.class, new Intent(app, EmergencyDialogActivity.class));
        type(prompt, R.id.lin_emergency_contact, "李四");
        type(prompt, R.id.lin_emergency_num, "13900000000");
        click(prompt, R.id.but_delegated);
        until(prompt::isFinishing);
        assertEquals("13900000000", account(app, "13012341234").getString("emergContactMobile"));
    }
}
