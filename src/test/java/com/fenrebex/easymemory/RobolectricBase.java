package com.fenrebex.easymemory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.WxLoginActivity;
import com.fenrebex.easymemory.backend.BackendStub;
import com.contrarywind.view.WheelView;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the backend stand-in, as a user would: start screens,
 * click views, wait for the server's answers.
 */
public abstract class RobolectricBase {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @After
    public void resetStatics() throws Exception {
        LoadingDialog.dismiss();
        // screens of the finished test stay registered on the default bus: start the next with a new one
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (10 s at most), then
     * lets the screen settle as a user would before the next step.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                settle();
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending work and a short stretch of animation run. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that the given one asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The short class name of the next screen the given one started, or null. */
    protected static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The latest toast's text, also for blankj's ToastUtils, which shows a custom view. */
    protected static String toast() {
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest.getView() != null) {
            return text(latest.getView(), android.R.id.message);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The item view at a list position: the one on screen, else one bound as the list binds it. */
    @SuppressWarnings("unchecked")
    protected static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** How many rows a list shows: none while it is hidden or has no adapter. */
    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getItemCount();
    }

    /** Turns a picker wheel to the item with this text. */
    protected static void turn(WheelView wheel, String item) {
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (item.equals(String.valueOf(wheel.getAdapter().getItem(i)))) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        fail("no wheel item " + item);
    }

    /** The content of the popup window shown last. */
    protected static View latestPopup() throws ReflectiveOperationException {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global);
        return (View) roots.get(roots.size() - 1);
    }

    /** Calls the backend stand-in directly as the logged-in user, to set up data. */
    protected static void api(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://127.0.0.1:8083/easyMemory/app/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("token", SPUtil.getToken());
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            connection.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Logs in through the login screen, with WeChat answering the given code. */
    protected static void loginAs(String code) {
        WxLoginActivity login = start(WxLoginActivity.class);
        click(login.findViewById(R.id.iv_agreement));
        click(login.findViewById(R.id.LL_wechat_login));
        deliverWeChatCode(code);
        waitUntil(login::isFinishing);
    }

    /** WeChat's part: its SendAuth answer reaches WXEntryActivity. */
    protected static void deliverWeChatCode(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        entry.onResp(resp);
    }
}
