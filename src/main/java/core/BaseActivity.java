package core;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sweet.snap.art.base.AbstractActivity;

/**
 * A screen whose own layout (getLayoutId) is inflated into the base frame's content_main; then
 * setupData reads the intent and binds the views, and setupViews sets up the rest.
 */
public abstract class BaseActivity extends AbstractActivity {

    public abstract int getLayoutId();

    public abstract void setupData();

    public abstract void setupViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(getLayoutId(), contentFrame, true);
        setupData();
        setupViews();
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }
}
