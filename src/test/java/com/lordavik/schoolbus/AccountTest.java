/*
 * Robolectric tests of the account flows: registration and password reset by SMS code, login and
 * forced logout, profile and avatar changes, user-centre navigation, and settings. Each test
 * drives real activities by typing and clicking, follows each started intent through started() and
 * open(), and waits on toasts, events or app state. Push alias binding is checked with
 * aliasBound(), which removes the alias and reports whether it was bound, so each call also
 * changes that binding.
 */
package com.lordavik.schoolbus;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordavik.schoolbus.Enums.EventActionEnum;
import com.lordavik.schoolbus.bean.SimpleBackPage;
import com.lordavik.schoolbus.bean.UserBean;
import com.lordavik.schoolbus.ui.activity.CheckCodeActivity;
import com.lordavik.schoolbus.ui.activity.CropActivity;
import com.lordavik.schoolbus.ui.activity.ImageGalleryActivity;
import com.lordavik.schoolbus.ui.activity.LoginActivity;
import com.lordavik.schoolbus.ui.activity.MainActivity;
import com.lordavik.schoolbus.ui.activity.ReSetPWSActivity;
import com.lordavik.schoolbus.ui.activity.RegisterActivity;
import com.lordavik.schoolbus.ui.activity.SelectImageActivity;
import com.lordavik.schoolbus.ui.activity.SimpleBackActivity;
import com.lordavik.schoolbus.ui.activity.UserActivity;
import com.lordavik.schoolbus.ui.activity.UserInfoActivity;
import com.lordavik.schoolbus.ui.activity.WebActivity;
import com.lordavik.schoolbus.util.MD5ArithmeticUtils;
import com.umeng.message.UTrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * Event recorder filled by listen(); it is reassigned in each test that needs it.
     */
    private Events events;

    @Test
    public void registerBySmsCodeFromTheMainScreen() throws Exception {
        Activity main = start(MainActivity.class);
        waitForCompanyConfig();
        main.onBackPressed();
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        Activity check = open(CheckCodeActivity.class);
        // Types the number, asks for a code and returns the one the server recorded for it.
        String code = smsCode(check, "13900000011");
        TextView timer = check.findViewById(R.id.btn_code);
        // Once a code is sent, the code button is disabled and shows a countdown in digits.
        assertFalse(timer.isEnabled());
        assertTrue(text(timer).matches("\\d+"));
        // Types a code that must differ from the issued one; 111111 is used if the real code
        // happens to be 000000.
        type(check, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        click(check, R.id.btn_check);
        waitToast("验证码错误");
        type(check, R.id.edt_code, code);
        click(check, R.id.btn_check);
        Activity reg = open(RegisterActivity.class);
        Spinner school = reg.findViewById(R.id.sp_school);
        // The list has three entries with the prompt selected first; selecting index 2 later
        // yields school id 2 on the server.
        assertEquals(3, school.getCount());
        assertEquals("请选择", school.getSelectedItem().toString());
        click(reg, R.id.btn_register);
        waitToast(app.getString(R.string.register_name_input));
        type(reg, R.id.edt_name, "李四");
        type(reg, R.id.edt_pwd, "abc123");
        // The confirmation is typed so it differs by one character, to trigger the
        // confirm-password check.
        type(reg, R.id.edt_confirm, "abc124");
        click(reg, R.id.btn_register);
        waitToast(app.getString(R.string.register_confirm_pwd_input));
        type(reg, R.id.edt_confirm, "abc123");
        type(reg, R.id.edt_pwd_pay, "654321");
        type(reg, R.id.edt_confirm_pay, "654321");
        school.setSelection(2);
        click(reg, R.id.radioFemale);
        click(reg, R.id.btn_register);
        // Registration is refused until the agreement box is ticked, and ticking it also opens
        // WebActivity.
        waitToast(app.getString(R.string.register_agree_input));
        click(reg, R.id.ck_register);
        started(WebActivity.class);
        click(reg, R.id.btn_register);
        waitToast(app.getString(R.string.register_success));
        started(MainActivity.class);
        UserBean user = AppContext.getInstance().getLoginUser();
        assertEquals("13900000011", user.tel);
        JsonObject at = userConfig(user.id);
        assertEquals("李四", at.get("name").getAsString());
        assertEquals(2, at.get("schoolid").getAsInt());
        // Choosing the female radio button gives sex 0.
        assertEquals(0, user.sex);
        // Because aliasBound() unbinds the alias, a true result shows that registration bound it
        // for the new user id.
        assertTrue(aliasBound(user.id + ""));
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // Any alias left over for user 1 is unbound first, so the final check proves that this
        // login bound it.
        aliasBound("1");
        events = listen();
        Activity main = start(MainActivity.class);
        main.onBackPressed();
        Activity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        waitToast(app.getString(R.string.login_tel_input));
        type(login, R.id.edt_tel, TEL);
        click(login, R.id.btn_login);
        waitToast(app.getString(R.string.login_pwd_input));
        type(login, R.id.edt_pwd, "654321");
        click(login, R.id.btn_login);
        waitToast("手机号或密码错误");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        waitLogin(true);
        started(MainActivity.class);
        assertEquals("张三", AppContext.getInstance().getLoginUser().name);
        assertTrue(events.count(EventActionEnum.LoginComplate) > 0);
        // Polls until the user config for school 1 and the company config have both loaded after
        // login.
        waitFor("the user config", new Callable<Boolean>() {
            public Boolean call() {
                return AppCommon.user_config.schoolid == 1 && AppContext.getInstance().getComConfig() != null;
            }
        });
        assertTrue(aliasBound("1"));
    }

    @Test
    public void storedLoginIsCheckedAtStartAndEndsWhenLoggedInElsewhere() throws Exception {
        relay();
        // A stored login exists before start, so MainActivity checks it and completes the login.
        login();
        events = listen();
        start(MainActivity.class);
        waitFor("login checked", events.has(EventActionEnum.LoginComplate));
        assertTrue(AppContext.getInstance().isLogin());
        // the password goes in the request's body, never in its address
        assertTrue(relayed("/api.aspx") > 0);
        assertEquals(0, relayed("Password"));
        String pwd = MD5ArithmeticUtils.getMd5("123456");
        // A fresh login with the same phone and password acts as a login from elsewhere. The next
        // start must then log out and delete the stored login file.
        api(null, "userlogin", "Tel", TEL, "Password", pwd);
        start(MainActivity.class);
        waitFor("logged out", events.has(EventActionEnum.LoginOut));
        waitLogin(false);
        assertFalse(new File(app.getFilesDir(), "login_user").exists());
    }

    @Test
    public void userConfigReachesTheScreensThatListen() throws Exception {
        login();
        Activity user = start(UserActivity.class);
        TextView name = user.findViewById(R.id.tv_name);
        TextView wallet = user.findViewById(R.id.tv_wallet);
        waitFor("the balance", textIs(wallet, "余额:100.0元"));
        // The name is changed on the server directly, and the config is then reloaded. The open
        // UserActivity must show the new name without being restarted.
        call(null, "modifyuser", MD5ArithmeticUtils.createCheckCode("1", "1", "modifyuser"), "mbid", "1", "schoolid", "1", "name", "王五");
        AppCommon.LoadUser_Config();
        waitFor("the new name", textIs(name, "王五"));
        assertEquals("王五", AppContext.getInstance().getLoginUser().name);
        // Coupon count and phone come from the reloaded server config.
        assertEquals(2, AppCommon.user_config.coupon_count);
        assertEquals(TEL, AppCommon.user_config.tel);
    }

    @Test
    public void userCentreShowsTheMemberAndOpensEachEntry() throws Exception {
        login();
        Activity main = start(MainActivity.class);
        main.onBackPressed();
        Activity user = open(UserActivity.class);
        waitFor("the balance", textIs((TextView) user.findViewById(R.id.tv_wallet), "余额:100.0元"));
        assertEquals("张三", text(user, R.id.tv_name));
        // ids and pages are parallel arrays: each click must start SimpleBackActivity with the
        // page value at the same index.
        int[] ids = {R.id.layout_wallet, R.id.layout_order, R.id.layout_coupon, R.id.layout_setting, R.id.layout_charter};
        SimpleBackPage[] pages = {SimpleBackPage.WALLET, SimpleBackPage.ORDER, SimpleBackPage.COUPON,
                SimpleBackPage.SETTING, SimpleBackPage.CHARTER};
        for (int i = 0; i < ids.length; i++) {
            click(user, ids[i]);
            assertEquals(pages[i].getValue(), started(SimpleBackActivity.class).getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        }
        // Once a chartered order id is set, the charter entry opens that order's detail page with
        // the id passed in its arguments.
        AppContext.getInstance().getLoginUser().orderid_chartered = 1;
        click(user, R.id.layout_charter);
        Intent det = started(SimpleBackActivity.class);
        assertEquals(SimpleBackPage.ORDERDET.getValue(), det.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        assertEquals(1, det.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("orderid"));
        int[] webs = {R.id.layout_service, R.id.layout_msginfo, R.id.layout_msginfolist};
        String[] urls = {"Mobile/Service.aspx?1=1", "Mobile/Msg.aspx?1=1", "Mobile/infolist.aspx?1=1"};
        for (int i = 0; i < webs.length; i++) {
            click(user, webs[i]);
            assertEquals(urls[i], started(WebActivity.class).getStringExtra("url"));
        }
        click(user, R.id.iv_face);
        open(UserInfoActivity.class);
    }

    @Test
    public void profileSavesNameSexSchoolAndPayPassword() throws Exception {
        login();
        Activity user = start(UserActivity.class);
        Activity info = start(UserInfoActivity.class);
        Spinner school = info.findViewById(R.id.sp_school);
        // The stored user's school is preselected.
        assertEquals("南湖校区", school.getSelectedItem().toString());
        type(info, R.id.edt_name, "张小三");
        click(info, R.id.radioFemale);
        school.setSelection(2);
        // A five-digit pay password is refused even with the pay password switched off; six digits
        // are accepted.
        click(info, R.id.radio_usepaypwd_not);
        type(info, R.id.edt_pay_pwd, "12345");
        click(info, R.id.btn_submit);
        waitToast("请设置6位的支付密码");
        type(info, R.id.edt_pay_pwd, "654321");
        click(info, R.id.btn_submit);
        waitToast("修改成功");
        assertTrue(info.isFinishing());
        UserBean saved = AppContext.getInstance().getLoginUser();
        assertEquals(0, saved.sex);
        assertEquals(2, saved.schoolid);
        assertEquals(0, saved.usepaypwd);
        // The user centre started earlier picks up the new name without being reopened.
        waitFor("the user centre", textIs((TextView) user.findViewById(R.id.tv_name), "张小三"));
        assertEquals(2, userConfig(1).get("schoolid").getAsInt());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndViewed() throws Exception {
        login();
        // A 400 by 300 solid red picture is saved and registered with the Album provider, which
        // stands in for the MediaStore authority.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File pic = png(bitmap, new File(app.getExternalFilesDir(null), "IMG_1.png"));
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, pic.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The image permission is granted so the album can be read.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        Activity info = start(UserInfoActivity.class);
        click(info, R.id.layout_face);
        // Dialog item 0 picks from the album; item 1, used at the end, views the current avatar.
        choose(0);
        Activity select = open(SelectImageActivity.class);
        GridView grid = select.findViewById(R.id.grid_image);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is clicked to pick the stored picture.
        grid.performItemClick(null, 1, 1);
        Intent cropIntent = started(CropActivity.class);
        Activity crop = start(cropIntent);
        click(crop, R.id.tv_crop);
        // The crop result is handed to SelectImageActivity by hand, because Robolectric does not
        // pass results between activities it has started.
        shadowOf(select).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitToast("更换成功");
        assertTrue(select.isFinishing());
        ImageView face = info.findViewById(R.id.iv_face_icon);
        // The cropped avatar is 700 pixels across both locally and as served, and the served
        // picture's centre pixel is still red.
        assertEquals(700, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
        String url = userConfig(1).get("userface").getAsString();
        assertTrue(url.endsWith("upload/face/1.jpg"));
        InputStream in = new URL(url).openStream();
        Bitmap served = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(700, served.getHeight());
        assertTrue(Color.red(served.getPixel(350, 350)) > 200 && Color.green(served.getPixel(350, 350)) < 50);

        click(info, R.id.layout_face);
        choose(1);
        Activity gallery = open(ImageGalleryActivity.class);
        assertEquals(url, gallery.getIntent().getStringArrayExtra(ImageGalleryActivity.KEY_IMAGE)[0]);
    }

    @Test
    public void changePhoneNumberBySmsCode() throws Exception {
        login();
        Activity info = start(UserInfoActivity.class);
        click(info, R.id.layout_tel);
        Activity check = open(CheckCodeActivity.class);
        // ctype tells the code step which flow it serves: 2 for a phone change here, 1 for a
        // password reset, 0 for registration.
        assertEquals(2, check.getIntent().getIntExtra("ctype", -1));
        type(check, R.id.edt_code, smsCode(check, "13900000022"));
        click(check, R.id.btn_check);
        waitToast("修改成功");
        assertTrue(check.isFinishing());
        waitFor("the new number", textIs((TextView) info.findViewById(R.id.edt_tel), "13900000022"));
        assertEquals("13900000022", AppContext.getInstance().getLoginUser().tel);
        assertEquals("13900000022", userConfig(1).get("tel").getAsString());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        Activity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity check = open(CheckCodeActivity.class);
        assertEquals(1, check.getIntent().getIntExtra("ctype", -1));
        type(check, R.id.edt_code, smsCode(check, TEL));
        click(check, R.id.btn_check);
        Activity reset = open(ReSetPWSActivity.class);
        // In the forgotten-password flow the old-password field is hidden; when opened from
        // settings it is visible.
        assertEquals(View.GONE, reset.findViewById(R.id.edt_pwd_old).getVisibility());
        type(reset, R.id.edt_pwd, "12345");
        type(reset, R.id.edt_confirm, "12345");
        click(reset, R.id.btn_register);
        // Five characters fail the length check; then a mismatched confirmation fails the confirm
        // check.
        waitToast(app.getString(R.string.register_pwd_max_input));
        type(reset, R.id.edt_pwd, "abcdef");
        click(reset, R.id.btn_register);
        waitToast(app.getString(R.string.register_confirm_pwd_input));
        type(reset, R.id.edt_confirm, "abcdef");
        click(reset, R.id.btn_register);
        waitToast(app.getString(R.string.register_resetpws_success));
        Activity again = open(LoginActivity.class);
        type(again, R.id.edt_tel, TEL);
        type(again, R.id.edt_pwd, "abcdef");
        click(again, R.id.btn_login);
        waitLogin(true);
    }

    @Test
    public void passwordIsChangedFromSettingsWithTheOldOne() throws Exception {
        login();
        Activity settings = start(new Intent(app, SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.SETTING.getValue()));
        click(settings, R.id.layout_modifypws);
        Activity modify = open(ReSetPWSActivity.class);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.edt_pwd_old).getVisibility());
        type(modify, R.id.edt_pwd_old, "111111");
        type(modify, R.id.edt_pwd, "abc123");
        type(modify, R.id.edt_confirm, "abc123");
        click(modify, R.id.btn_register);
        waitToast("原密码错误");
        type(modify, R.id.edt_pwd_old, "123456");
        click(modify, R.id.btn_register);
        waitToast(app.getString(R.string.register_modifypws_success));
        open(LoginActivity.class);
        String pwd = MD5ArithmeticUtils.getMd5("abc123");
        // The locally stored password becomes the MD5 of the new one, and the server accepts that
        // hash for login.
        assertEquals(pwd, AppContext.getInstance().getLoginUser().password);
        assertTrue(api(null, "userlogin", "Tel", TEL, "Password", pwd)
                .get("isok").getAsInt() == 1);
    }

    @Test
    public void settingsShowTheVersionAndLogOut() throws Exception {
        login();
        Activity settings = start(new Intent(app, SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.SETTING.getValue()));
        assertEquals("当前版本:V1.0", text(settings, R.id.tv_version));
        click(settings, R.id.layout_logout);
        assertFalse(AppContext.getInstance().isLogin());
        assertFalse(new File(app.getFilesDir(), "login_user").exists());
        // Logout unbinds the alias, so the lookup finds nothing to remove.
        assertFalse(aliasBound("1"));
        Activity main = open(MainActivity.class);
        main.onBackPressed();
        open(LoginActivity.class);
    }

    @Test
    public void smsCodeStepRefusesPerFlow() throws Exception {
        // The registration flow refuses a number that is already registered, and the reset flow
        // refuses an unregistered one; neither starts an activity.
        Activity reg = start(new Intent(app, CheckCodeActivity.class).putExtra("ctype", 0));
        click(reg, R.id.btn_code);
        waitToast(app.getString(R.string.login_tel_input));
        type(reg, R.id.edt_tel, TEL);
        click(reg, R.id.btn_check);
        waitToast(app.getString(R.string.register_code_input));
        type(reg, R.id.edt_code, smsCode(reg, TEL));
        click(reg, R.id.btn_check);
        waitToast("该手机号已注册");
        Activity reset = start(new Intent(app, CheckCodeActivity.class).putExtra("ctype", 1));
        type(reset, R.id.edt_code, smsCode(reset, "13900000033"));
        click(reset, R.id.btn_check);
        waitToast("该手机号尚未注册");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers

    private String smsCode(Activity check, final String tel) throws Exception {
        type(check, R.id.edt_tel, tel);
        click(check, R.id.btn_code);
        waitToast("发送成功,请留意手机短信");
        // Reads the code only after the success toast confirms that it was sent.
        return server.lastCode(tel);
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks an item in the most recently shown dialog's list.
        dialog.getListView().performItemClick(null, item, item);
    }

    private static void waitLogin(final boolean in) throws Exception {
        waitFor("login " + in, new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the login state matches the expected value.
                return AppContext.getInstance().isLogin() == in;
            }
        });
    }

    /** The next activity the app asks for, which must be that one. */
    private Intent started(Class<?> cls) throws Exception {
        Intent intent = nextIntent();
        // Class names are compared, so an intent for any other activity fails the test at this
        // point.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Activity open(Class<?> cls) throws Exception {
        return start(started(cls));
    }

    /** Asks the push service to unbind the alias: true when it was bound. */
    private static boolean aliasBound(String alias) throws Exception {
        // A one-element array lets the anonymous callback hand its message back to this method.
        final String[] answer = new String[1];
        AppContext.mPushAgent.removeAlias(alias, AppContext.AlIAS_Type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean ok, String message) {
                answer[0] = message;
            }
        });
        waitFor("the push service", new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Only that exact reply counts as bound; any other message gives false.
        return "别名已解除".equals(answer[0]);
    }

    /** The device's MediaStore images, as far as SelectImageActivity asks for them. */
    public static class Album extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored. Rows come newest first, with ids that
            // match the 1-based ids returned by insert().
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = paths.size() - 1; i >= 0; i--) {
                rows.addRow(new Object[]{i + 1, paths.get(i)});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the list size after adding, so the first insert gets id 1, as query()
            // reports it.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
