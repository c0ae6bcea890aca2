package common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sweet.snap.art.base.AbstractActivity;

/**
 * A screen whose own layout (getLayoutId) goes into the base frame's content_main. The base
 * frame's views are found as soon as it is set, so the screen's initViews finds its own views.
 */
public abstract class BaseActivity extends AbstractActivity {

    /** The activity itself, for helpers that take the host screen. */
    public BaseActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        initData();
        initListeners();
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        super.initViews();
        getLayoutInflater().inflate(getLayoutId(), contentFrame, true);
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initListeners();
}
