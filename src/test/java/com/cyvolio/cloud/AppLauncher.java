package com.cyvolio.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Handler;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's start under Robolectric (README "Run"): starts the stub servers, opens the
 * manifest's LAUNCHER activity (or the component of the intent URI in -Dlaunch.intent), follows the
 * screens it opens for -Dlaunch.seconds (default 6), then writes the texts on screen to
 * target/launch/screen.txt and a picture of it to target/launch/screen.png. Not a test: surefire
 * runs it only when asked by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppLauncher.HostInstrumentation.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        // A device keeps its last connectivity broadcast (sticky) and hands it to each receiver as
        // it registers; Robolectric keeps none, so the download list never learned that the network
        // is there and showed its no-network tip after a switch of its tabs.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Frames come only as the loop below lets time pass, as on a device: an endless animation
        // (PCTransferActivity's step fades while a PC's file arrives) never ends an idle otherwise.
        ShadowChoreographer.setPaused(true);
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
     * The host's part for the program's services (Robolectric creates none, and answers a binding
     * with no binder): as on a device, a service is created when the program first starts or binds
     * it, a start runs its onStartCommand and a binding is answered with its own binder. A service
     * that can't be created here is left to Robolectric.
     */
    @Implements(Instrumentation.class)
    public static class HostInstrumentation extends ShadowInstrumentation {
        private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
        private int startId;

        private ServiceController<? extends Service> service(Intent intent) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
                return null;
            }
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class),
                            intent).create());
                    System.out.println("launch: service " + name.getClassName());
                } catch (Exception e) {
                    System.out.println("launch: service " + name.getClassName() + " not created: " + e);
                    services.put(name, null);
                }
            }
            return services.get(name);
        }

        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName started = super.startService(intent);
            new Handler(Looper.getMainLooper()).post(() -> {
                ServiceController<? extends Service> service = service(intent);
                if (service != null) {
                    service.withIntent(intent).startCommand(0, ++startId);
                }
            });
            return started;
        }

        @Override
        protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
            ServiceController<? extends Service> service = service(intent);
            return service == null ? super.getServiceConnectionDataWrapper(intent)
                    : new ServiceConnectionDataWrapper(intent.getComponent(), service.get().onBind(intent));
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
