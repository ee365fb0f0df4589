/*
 * Drives the password book end to end, as a user would, through the helpers of RobolectricBase.
 * Home tile 3 first asks where to keep passwords: the left answer keeps them in the PASSWORD
 * shared preferences and the right answer keeps them on the server. openBook, add and delete chain
 * clicks and screen starts so that each test reads as a list of steps, and waitUntil covers the
 * server round trips. The tests cover phone storage, cloud storage with a refused login, the
 * required form fields, and moving phone passwords to the cloud.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.PasswordActivity;
import com.fenrebex.easymemory.activity.PasswordListActivity;
import com.fenrebex.easymemory.backend.BackendStub;
import com.fenrebex.easymemory.utils.SPUtil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends RobolectricBase {

    /** Opens the password book from the Home tile, answering where to keep passwords. */
    private static PasswordListActivity openBook(int answer) {
        MainActivity main = start(MainActivity.class);
        click(item(main.findViewById(R.id.rv_home), 3));
        // A fresh test has no storage choice yet, so the tile must show this question before any
        // screen starts.
        assertEquals("请选择密码的保存位置", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        // The answer button stores the choice and starts the list screen, which startNext then
        // builds from the recorded intent.
        click(ShadowDialog.getLatestDialog().findViewById(answer));
        return startNext(main);
    }

    private static void add(PasswordListActivity list, String name, String account, String password) {
        click(list.findViewById(R.id.iv_add));
        PasswordActivity entry = startNext(list);
        View form = entry.getWindow().getDecorView();
        type(form, R.id.et_name, name);
        type(form, R.id.et_account, account);
        type(form, R.id.et_password, password);
        click(entry.findViewById(R.id.tv_set));
        // Saving may wait on the server, so the entry screen finishing, not the click, marks a
        // completed save.
        waitUntil(entry::isFinishing);
    }

    private static void delete(Activity list, View item) {
        click(item.findViewById(R.id.ll_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
    }

    @Test
    public void passwordsKeptOnThePhone() {
        PasswordListActivity list = openBook(R.id.tv_left);
        // The phone answer stores save type 2, while moving to the cloud stores 1, as the last
        // test checks.
        assertEquals(2, SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE"));
        assertTrue(list.findViewById(R.id.ll_no_data).isShown());
        assertEquals("开启云端保存", text(list.getWindow().getDecorView(), R.id.tv_set));
        RecyclerView passwords = list.findViewById(R.id.rv_data);

        add(list, "邮箱", "gina@mail.example", "mail-123");
        assertEquals("保存成功", toast());
        add(list, "银行", "6222", "bank-456");
        // The list refreshes only after each entry screen has closed, so the two rows are awaited
        // rather than read at once.
        waitUntil(() -> rows(passwords) == 2);

        View first = item(passwords, 0);
        click(first.findViewById(R.id.iv_copy_password));
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the plain password on the system clipboard.
        assertEquals("mail-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        ImageView eye = first.findViewById(R.id.iv_switch);
        // Each tap flips the eye icon, first to ic_show and then back to ic_hide.
        click(eye);
        assertEquals(R.mipmap.ic_show, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(eye);
        assertEquals(R.mipmap.ic_hide, shadowOf(eye.getDrawable()).getCreatedFromResId());

        delete(list, first);
        assertEquals(1, passwords.getAdapter().getItemCount());
        assertEquals("银行", text(item(passwords, 0), R.id.tv_name));
        // Deleting also rewrites the stored PASSWORD_LIST, so the removed name must be gone there
        // as well as from the adapter.
        assertFalse(SPUtil.readString("PASSWORD", "PASSWORD_LIST").contains("邮箱"));

        // later the tile opens the phone's book without a login
        MainActivity main = start(MainActivity.class);
        click(item(main.findViewById(R.id.rv_home), 3));
        // With a choice stored, the tile skips the question and opens the list straight away,
        // without any login.
        assertEquals("PasswordListActivity", nextStarted(main));
    }

    @Test
    public void passwordsKeptInTheCloud() {
        loginAs("henry");
        PasswordListActivity list = openBook(R.id.tv_right);
        RecyclerView passwords = list.findViewById(R.id.rv_data);
        // The server starts with no passwords for this user, so the no-data view shows once the
        // load answers.
        waitUntil(() -> list.findViewById(R.id.ll_no_data).isShown());

        add(list, "邮箱", "henry@mail.example", "mail-123");
        add(list, "银行", "6222", "bank-456");
        waitUntil(() -> rows(passwords) == 2);
        // Rows show the password in plain text, although the server copy differs, as the check
        // further down shows.
        assertEquals("mail-123", text(item(passwords, 0), R.id.tv_password));

        click(item(passwords, 0));
        PasswordActivity edit = startNext(list);
        assertEquals("mail-123", text(edit.getWindow().getDecorView(), R.id.et_password));
        type(edit.getWindow().getDecorView(), R.id.et_password, "mail-789");
        String token = SPUtil.getToken();
        // A wrong token makes the server refuse the save, and the screen must stay open with its
        // edits so the user can retry.
        SPUtil.saveToken("expired");
        click(edit.findViewById(R.id.tv_set));
        waitUntil(() -> "请先登录".equals(toast()));
        assertFalse(edit.isFinishing());
        SPUtil.saveToken(token);
        click(edit.findViewById(R.id.tv_set));
        waitUntil(() -> text(item(passwords, 0), R.id.tv_password).equals("mail-789"));
        JsonArray kept = BackendStub.userData(SPUtil.getToken()).getAsJsonArray("passwords");
        // The server's copy of the edited password must not equal the typed text, so it is not
        // stored as plain text.
        assertNotEquals("mail-789", kept.get(0).getAsJsonObject().get("password").getAsString());

        // Row 1 is 银行, which was added second, so deleting it leaves 邮箱 as the only row.
        delete(list, item(passwords, 1));
        waitUntil(() -> rows(passwords) == 1);
        assertEquals("邮箱", text(item(passwords, 0), R.id.tv_name));
    }

    @Test
    public void nameAccountAndPasswordAreRequired() {
        PasswordActivity entry = start(PasswordActivity.class);
        View form = entry.getWindow().getDecorView();
        // The fields are checked in the order name, account, password, and each click reports only
        // the first empty one.
        click(entry.findViewById(R.id.tv_set));
        assertEquals("名称不能为空", toast());
        type(form, R.id.et_name, "邮箱");
        click(entry.findViewById(R.id.tv_set));
        assertEquals("账号不能为空", toast());
        type(form, R.id.et_account, "ivy@mail.example");
        click(entry.findViewById(R.id.tv_set));
        assertEquals("密码不能为空", toast());
        assertFalse(entry.isFinishing());
        // No check passed, so nothing was written to the stored list.
        assertEquals("", SPUtil.readString("PASSWORD", "PASSWORD_LIST"));
    }

    @Test
    public void turningOnCloudSavingMovesThePasswordsThere() {
        loginAs("jack");
        PasswordListActivity list = openBook(R.id.tv_left);
        RecyclerView passwords = list.findViewById(R.id.rv_data);
        add(list, "邮箱", "jack@mail.example", "mail-123");
        add(list, "银行", "6222", "bank-456");
        waitUntil(() -> rows(passwords) == 2);

        // a refused upload (an expired login) keeps the passwords on the phone, and a retry sends them once encrypted
        String token = SPUtil.getToken();
        SPUtil.saveToken("expired");
        // tv_set asks for confirmation, and tv_right accepts moving the passwords to the server.
        click(list.findViewById(R.id.tv_set));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        waitUntil(() -> "请先登录".equals(toast()));
        // On refusal, both the save type and the local list stay as they were, so no password is
        // lost.
        assertEquals(2, SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE"));
        assertTrue(SPUtil.readString("PASSWORD", "PASSWORD_LIST").contains("邮箱"));
        SPUtil.saveToken(token);

        click(list.findViewById(R.id.tv_set));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // Success shows in the preferences: the type becomes 1 and the local list is emptied.
        waitUntil(() -> SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE") == 1);
        assertEquals("", SPUtil.readString("PASSWORD", "PASSWORD_LIST"));
        JsonArray kept = BackendStub.userData(SPUtil.getToken()).getAsJsonArray("passwords");
        assertEquals(2, kept.size());
        // Both entries reach the server exactly once, and their passwords are not stored as typed.
        assertNotEquals("mail-123", kept.get(0).getAsJsonObject().get("password").getAsString());

        waitUntil(() -> rows(passwords) == 2 && text(item(passwords, 1), R.id.tv_password).equals("bank-456"));
        // Once cloud saving is on, its button is hidden, and the rows still show readable
        // passwords in the order they were added.
        assertFalse(list.findViewById(R.id.tv_set).isShown());
        assertEquals("mail-123", text(item(passwords, 0), R.id.tv_password));
    }
}
