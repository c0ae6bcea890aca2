package helper;

import android.view.View;

import sweet.snap.art.base.AbstractActivity;

/** Shows and hides the base frame's progress bar while an image loads. */
public class ProgressController {
    private final AbstractActivity activity;

    public ProgressController(AbstractActivity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.progressBar != null) activity.progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
    }
}
