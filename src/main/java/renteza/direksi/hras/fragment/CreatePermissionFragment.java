/*
 * Shows the dialog_permission layout as a dialog whose window is widened to the screen width less
 * 30 pixels, and keeps the soft keyboard hidden on the host activity's window.
 */
package renteza.direksi.hras.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import renteza.direksi.hras.R;

public class CreatePermissionFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission, container, false);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams alertParams = new WindowManager.LayoutParams();

        // getDialog() is null when the fragment is added as an ordinary embedded fragment, so the
        // width is set only when it is shown as a dialog; for example, a 1080-pixel-wide display
        // gives a dialog 1050 pixels wide.
        if (getDialog() != null) {
            // Installs the dialog's decor now, so its default floating layout does not replace
            // this width later.
            getDialog().getWindow().getDecorView();
            alertParams.copyFrom(getDialog().getWindow().getAttributes());
            alertParams.width = width - 30;
            getDialog().getWindow().setAttributes(alertParams);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    @Override
    public void onClick(View view) {

    }
}
