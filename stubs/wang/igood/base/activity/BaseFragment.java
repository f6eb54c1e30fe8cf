// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.activity;

import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A fragment with a yes/no question dialog.
 */
public class BaseFragment extends Fragment {

    public MaterialDialog questionDialog(String title, String content, MaterialDialog.SingleButtonCallback positive, MaterialDialog.SingleButtonCallback negative) {
        return new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(positive)
                .onNegative(negative)
                .show();
    }
}
