/*
 * Shows a SweetAlertDialog of error type with the given title and text, then recolors its confirm
 * button with the app's primary and white colors.
 */
package renteza.direksi.hras.util;

import android.app.Activity;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import renteza.direksi.hras.R;

public class MessageDialog {

	public void mShowMessageError(Activity activity, String pTtile, String pContent) {
		SweetAlertDialog pDialogMessage = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
				.setTitleText(pTtile)
				.setContentText(pContent);
		// The dialog is shown first because its views, including the confirm button, are only
		// created once it is shown.
		pDialogMessage.show();
		Button buton = (Button) pDialogMessage.findViewById(R.id.confirm_button);
		buton.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
		buton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
	}
}
