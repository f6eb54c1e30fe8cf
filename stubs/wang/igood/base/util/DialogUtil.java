// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.util;

import android.app.Activity;
import android.app.Dialog;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtil {

    /**
     * Builds, without showing it, a dialog with an endless progress spinner.
     */
    public static Dialog loadingDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }
}
