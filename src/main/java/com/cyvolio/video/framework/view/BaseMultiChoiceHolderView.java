package com.cyvolio.video.framework.view;

import android.content.Context;

/**
 * A row that can be checked while its adapter is in multi-choice mode.
 */
public abstract class BaseMultiChoiceHolderView extends BaseHolderView {

    private boolean checked;
    private boolean checkMode;

    public BaseMultiChoiceHolderView(Context context) {
        super(context);
    }

    public BaseMultiChoiceHolderView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        onCheckStateChange(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        onCheckModeChange(checkMode);
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    protected abstract void onCheckStateChange(boolean isChecked);

    protected abstract void onCheckModeChange(boolean isCheckMode);
}
