/*
 * Wraps a non-cancelable AlertDialog whose view is an inflated loading layout playing the
 * loading.json Lottie asset. show starts the animation and then the dialog, and dismiss cancels
 * the dialog and then stops the animation.
 */
package app.format;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class LoadingDialog {
    public AlertDialog dialog;
    public LottieAnimationView animationView;

    public LoadingDialog(Activity mActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View itemView = mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        builder.setView(itemView);
        animationView = itemView.findViewById(R.id.animation_view);
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation("loading.json");
        // Called before builder.create() so that the built dialog gets this setting.
        builder.setCancelable(false);
        dialog = builder.create();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
            animationView.cancelAnimation();
        }
    }

    public void show() {
        if (dialog != null) {
            animationView.playAnimation();
            dialog.show();
            // getWindow is read after show, and a null background drops the window's default
            // background drawable so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(null);
        }
    }

}
