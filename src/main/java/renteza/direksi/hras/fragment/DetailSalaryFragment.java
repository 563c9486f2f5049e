/*
 * Shows the detail_salary layout as a dialog sized in two steps: onCreateView works out a width of
 * the screen width less 30 pixels and keeps it in mDialogWidth, then onStart applies that width,
 * with wrap-content height, to the dialog window. The soft keyboard is hidden on the host
 * activity's window.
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

public class DetailSalaryFragment extends DialogFragment implements View.OnClickListener {

    private int mDialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_salary, container, false);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams alertParams = new WindowManager.LayoutParams();

        alertParams.copyFrom(getActivity().getWindow().getAttributes());
        alertParams.width = width - 30;
        mDialogWidth = alertParams.width;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens here rather than in onCreateView because DialogFragment shows its dialog
        // inside super.onStart(), and a layout set after that call stays in effect; for example, a
        // 1080-pixel-wide display gives 1050.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(mDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
