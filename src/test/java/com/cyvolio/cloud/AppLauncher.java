package com.cyvolio.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The program's start under Robolectric (README "Run"): starts the stub servers, opens the
 * manifest's LAUNCHER activity (or the component of the intent URI in -Dlaunch.intent), follows the
 * screens it opens for -Dlaunch.seconds (default 6), then writes the texts on screen to
 * target/launch/screen.txt and a picture of it to target/launch/screen.png. Not a test: surefire
 * runs it only when asked by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        answerServiceBindings();
        String uri = System.getProperty("launch.intent", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        Activity current = open(intent);
        long seconds = Long.parseLong(System.getProperty("launch.seconds", "6"));
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        report(current);
    }

    /**
     * Robolectric answers a service binding with no binder. As on a device, each of the
     * manifest's services answers bindings with its own binder: it is created at the start (a
     * service that can't be created here is left to Robolectric).
     */
    private static void answerServiceBindings() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (android.content.pm.ServiceInfo service : info.services) {
            final Intent bind = new Intent().setClassName(service.packageName, service.name);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(service.name);
                android.app.Service created = Robolectric.buildService(cls, bind).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                        new android.content.ComponentName(service.packageName, service.name), created.onBind(bind));
            } catch (Exception e) {
                System.out.println("launch: service " + service.name + " not created: " + e);
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        System.out.println("launch: " + info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void report(Activity activity) throws Exception {
        File dir = new File(System.getProperty("launch.out", "target/launch"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
        collect(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(texts);
        }
        System.out.print(texts);
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
