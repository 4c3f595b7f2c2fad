/*
 * createIntent packs the fragment's class name and any arguments into an intent for this activity,
 * and adds NEW_TASK when the context is not an activity. On creation the content_frame layout is
 * set, and initData instantiates the named class into it unless a fragment is already there. Back
 * and the action bar's up button both ask a BaseFragment first, then fall back to the default back
 * behaviour.
 */
package com.cyvolio.video.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.cyvolio.cloud.R;

/**
 * One activity that hosts any video fragment: the fragment's class and arguments come in the
 * intent. Back goes to the fragment first.
 */
public class SharedFragmentActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment_class";
    public static final String EXTRA_ARGUMENTS = "fragment_arguments";

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass,
            Bundle arguments) {
        Intent intent = new Intent(context, SharedFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (arguments != null) {
            intent.putExtra(EXTRA_ARGUMENTS, arguments);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startFragmentActivity(Context context,
            Class<? extends Fragment> fragmentClass, Bundle arguments) {
        context.startActivity(createIntent(context, fragmentClass, arguments));
    }

    public static void startFragmentActivityForResult(Fragment from,
            Class<? extends Fragment> fragmentClass, int requestCode, Bundle arguments) {
        // The result comes back to the fragment's onActivityResult with this request code.
        from.startActivityForResult(createIntent(from.getActivity(), fragmentClass, arguments),
                requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.content_frame);
    }

    @Override
    public void initViewProperty() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        // After recreation the fragment manager has already restored the fragment, so adding
        // another one would duplicate it.
        if (getContentFragment() != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        Bundle arguments = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
        try {
            // Arguments default to an empty Bundle, so the fragment's getArguments() is never
            // null.
            setContentFragment((Class<? extends Fragment>) Class.forName(name),
                    arguments != null ? arguments : new Bundle());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails creation, and the message includes the name.
            throw new IllegalArgumentException("no fragment " + name, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is treated as back, so a web fragment steps back through its history first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getContentFragment();
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
