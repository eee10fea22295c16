package e.d.b.d.i0;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The update prompt's Exit button: closes the screen that shows it.
 */
public class a implements DialogInterface.OnClickListener {
    public final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
