/*
 * Runs under Robolectric with native graphics on a fixed 360 by 640 dp xhdpi screen, so drawing
 * the decor views yields real pixels. The test steps through the splash, its consent dialog, the
 * home tab and the mine tab, saving a picture after each step.
 */
package com.fenrebex.easymemory;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the backend stand-in, then the app from SplashActivity, as a
 * first-time user who agrees, and leaves a PNG of each screen it reaches in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends RobolectricBase {

    @Test
    public void start() throws IOException {
        SplashActivity splash = start(SplashActivity.class);
        save(splash.getWindow().getDecorView(), "1-splash");
        // The consent dialog is the most recent dialog shown, opened by the splash screen.
        Dialog consent = ShadowDialog.getLatestDialog();
        save(consent.getWindow().getDecorView(), "2-consent");
        click(consent.findViewById(R.id.tv_agree));
        MainActivity main = startNext(splash);
        ImageView firstTool = item(main.findViewById(R.id.rv_home), 0).findViewById(R.id.iv_img);
        // Waiting for the first tool's icon keeps the home picture from being taken before its
        // images are loaded.
        waitUntil(() -> firstTool.getDrawable() != null);
        save(main.getWindow().getDecorView(), "3-home");
        RadioButton mine = main.findViewById(R.id.rb_mine);
        click(mine);
        save(main.getWindow().getDecorView(), "4-mine");
    }

    private static void save(View view, String name) throws IOException {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, so an existing folder is simply reused.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
