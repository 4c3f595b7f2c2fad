package com.cyvolio.video;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyvolio.stub.VideoLoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers of the video screens: waiting for the stub server, signing in, opening and finding a fragment. */
public final class VideoTests {

    private VideoTests() {
    }

    /** The shared wait, by the name the video tests call. */
    public static void await(BooleanSupplier done) {
        waitFor(done);
    }

    /** Signs the account in (made on the stub login service first) and waits for it. */
    public static void signIn(String account, String password, boolean vip) throws Exception {
        StubServer.start();
        VideoLoginEndpoints.addAccount(account, password, vip);
        UserManager.getInstance().logout();
        UserManager.getInstance().login(account, password, false);
        await(() -> !UserManager.getInstance().isLogining());
    }

    /** The shared fragment screen, set up, showing a new fragment of the class with the arguments. */
    public static SharedFragmentActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
        Intent intent = SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragment, arguments);
        return Robolectric.buildActivity(SharedFragmentActivity.class, intent).setup().get();
    }

    /** The first fragment of the class shown in the activity, at any depth. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null) {
            return null;
        }
        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
