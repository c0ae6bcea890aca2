package app.format;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class DialogHelper {

    /**
     * A null or empty title skips the title. cancelable and showCancel are independent. The extra
     * button has an empty handler, so clicking it only closes the dialog.
     */
    public static void showDialog(Activity activity, String title, String message, String positiveLabel, boolean cancelable, boolean showCancel, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveLabel, listener);
        if (showCancel) builder.setNegativeButton(R.string.negative_dialog_button, (dialog, whichButton) -> {
        });
        AppCompatDialog dialog = builder.show();

        // These lookups run right after builder.show(). Any null result makes the setTypeface call
        // below throw NullPointerException.
        TextView textView1 = dialog.findViewById(android.R.id.message);
        // The font file comes from R.string.sub_font under assets/fonts. If that file is missing,
        // createFromAsset throws.
        textView1.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getString(R.string.sub_font)));

        Button button1 = dialog.findViewById(android.R.id.button1);
        Button button2 = dialog.findViewById(android.R.id.button2);

        button1.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getString(R.string.sub_font)));
        button2.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getString(R.string.sub_font)));
    }
}
