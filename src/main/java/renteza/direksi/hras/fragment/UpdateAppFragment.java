/*
 * Shows an update prompt for the version given in the arguments, either forced or optional
 * depending on the "action" argument. A forced prompt has one Update button that opens the app's
 * store page and never closes the dialog. An optional prompt has an update-now button and an
 * update-later button. Both record in preferences that the prompt was answered and store the
 * "datenow" argument, but only the later button dismisses. Back presses and outside touches cannot
 * cancel the dialog, and its window is widened to nearly the full display width.
 */
package renteza.direksi.hras.fragment;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import renteza.direksi.hras.R;

public class UpdateAppFragment extends DialogFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_update_app, container, false);
        setCancelable(false);
        final TextView titleDialog;
        final TextView messageDialog;

        // Arguments are required, because a null from getArguments makes the next line throw.
        // Missing keys fall back to empty strings, so any action other than "force" gives the
        // optional layout.
        final Bundle args = getArguments();
        final String action = args.getString("action", "");
        final String version = args.getString("version", "");
        final String mDateNow = args.getString("datenow", "");

        titleDialog = (TextView)view.findViewById(R.id.titleDialog);
        messageDialog = (TextView)view.findViewById(R.id.messageDialog);

        final LinearLayout layoutTwoButton = (LinearLayout) view.findViewById(R.id.layoutTwoButton);
        final LinearLayout layoutSingleButton = (LinearLayout) view.findViewById(R.id.layoutSingleButton);
        Button btnDialogNo = (Button) view.findViewById(R.id.btnNoDialog);
        Button btnDialogYes = (Button) view.findViewById(R.id.btnYesDialog);
        Button btnDialogOK = (Button) view.findViewById(R.id.btnOkDialog);

        // A forced update offers only the update button
        if (action.equals("force")) {
            layoutSingleButton.setVisibility(View.VISIBLE);
            btnDialogOK.setText("Update");
        } else {
            // btnDialogYes carries the update-later text and btnDialogNo the update-now text,
            // which matches their click handlers below.
            layoutTwoButton.setVisibility(View.VISIBLE);
            btnDialogYes.setText(getResources().getString(R.string.text_button_update_later));
            btnDialogNo.setText(getResources().getString(R.string.text_button_update_now));
        }

        messageDialog.setText(getResources().getString(R.string.text_update_1)+" "+version+" "+getResources().getString(R.string.text_update_2));

        btnDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both preferences are written before leaving for the store, so the answer and the
                // date are kept even if the user never comes back to this dialog.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_update_application), "1").apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_count_date_application), mDateNow).apply();
                final String appName = getActivity().getPackageName();
                try {
                    // Tries the Play Store app's market URI first, and falls back to the web page
                    // when no activity can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }
            }
        });

        btnDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_update_application), "1").apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_count_date_application), mDateNow).apply();
                dismiss();
            }
        });

        btnDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }


            }
        });

        // Display.getWidth gives the width in pixels, so on a 1080-pixel display the dialog
        // becomes 1065 pixels wide.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Install the dialog's decor now so its default floating layout does not replace this width later.
        getDialog().getWindow().getDecorView();
        // Copies the current window attributes, so only the width changes when they are set back.
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = width - 15;
        getDialog().getWindow().setAttributes(lp);
        // Asks the host activity's window to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

}
