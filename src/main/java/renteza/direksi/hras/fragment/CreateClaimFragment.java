/*
 * A full-screen dialog shows the mKeperluan field, and tapping it opens a list of names fetched
 * from the server. mGetConstanta fetches the list with the stored token and fills two arrays by
 * index: mIdConstanta and mNamaConstanta. onClick shows the names when the arrays are loaded and
 * otherwise starts the fetch. mIdConstanta starts as null, so the first tap throws a
 * NullPointerException, which is caught and starts the fetch; a tap after the response arrives
 * shows the list.
 */
package renteza.direksi.hras.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.model.ResponseConstanta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreateClaimFragment extends DialogFragment implements View.OnClickListener {

    private ImageView imgClose;
    private EditText mKeperluan;

    /**
     * These are parallel arrays: index i of each comes from the same server entry. They stay null
     * until a successful response with at least one entry.
     */
    private Integer[] mIdConstanta;
    private String[] mNamaConstanta;


    /**
     * Builds a bare, untitled, white, full-screen dialog. DialogFragment later replaces the
     * placeholder RelativeLayout with the view from onCreateView.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        RelativeLayout pRLL = new RelativeLayout(getActivity());
        pRLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // create the dialog with the custom layout
        Dialog pDialog = new Dialog(getActivity());
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(pRLL);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        return pDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_claim_fragment, container, false);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LayoutParams lp = new LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = width - 30;
        // getDialog() can be null when the fragment is not shown as a dialog; the guard skips the
        // keyboard setting in that case.
        if (getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mKeperluan = (EditText) view.findViewById(R.id.mKeperluan);

        // Tapping the field goes to onClick, which either loads the names or shows them.
        mKeperluan.setOnClickListener(this);
        imgClose.setOnClickListener(this);


        return view;
    }

    /**
     * Each call builds a new Retrofit instance with its default client. Both arrays are replaced
     * only for a successful response with error code 0 and a non-empty list. Otherwise, including
     * failures and thrown exceptions, nothing changes and nothing is shown.
     */
    public void mGetConstanta() {

        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String mToken = prefs.getString(getResources().getString(R.string.pref_token), "");


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseConstanta> call = service.mGetConstanta(mToken);
            call.enqueue(new Callback<ResponseConstanta>() {
                @Override
                public void onResponse(Call<ResponseConstanta> call, Response<ResponseConstanta> response) {
                    if (response.isSuccessful()) {

                        if (response.body().getErrCode() == 0) {
                            if (response.body().getDataConstanta().size() > 0) {
                                mIdConstanta = new Integer[response.body().getDataConstanta().size()];
                                mNamaConstanta = new String[response.body().getDataConstanta().size()];
                                // A list of three entries gives two arrays of length 3, filled at
                                // indexes 0 to 2.
                                for (int i = 0; i < response.body().getDataConstanta().size(); i++) {
                                    mIdConstanta[i] = response.body().getDataConstanta().get(i).getConstantaID();
                                    mNamaConstanta[i] = response.body().getDataConstanta().get(i).getName();
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseConstanta> call, Throwable t) {

                }
            });
        } catch (Exception ex) {

        }

    }

    @Override
    public void onClick(View v) {
        // If the last response had no entries, the arrays stay null, so each tap throws, lands in
        // the catch and fetches again.
        if (v.getId() == R.id.mKeperluan) {
            try {
                if (mIdConstanta.length == 0) {
                    mGetConstanta();
                } else {
                    // The keyboard is hidden before the list opens, so it doesn't cover the
                    // choices.
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                    new AlertDialog.Builder(getActivity())
                            .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The picked index selects the name from mNamaConstanta. The
                                    // matching id in mIdConstanta is not read here.
                                    mKeperluan.setText(mNamaConstanta[id]);
                                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                                }


                            })
                            .show();
                }
            } catch (Exception ez) {
                // the list has not been loaded yet
                mGetConstanta();
            }
        } else if (v.getId() == R.id.imgClose) {
            // Closes the dialog without changing the loaded arrays.
            dismiss();
        }


    }
}
