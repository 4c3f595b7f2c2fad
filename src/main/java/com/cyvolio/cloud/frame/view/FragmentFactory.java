/*
 * Abstract factory whose subclasses build a BaseFragment from a tab key and an argument bundle.
 */
package com.cyvolio.cloud.frame.view;

import android.os.Bundle;

import com.cyvolio.cloud.frame.BaseFragment;

public abstract class FragmentFactory {
    public abstract BaseFragment createFragment(String tab, Bundle args);
}
