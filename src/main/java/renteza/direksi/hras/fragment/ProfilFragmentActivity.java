/*
 * Shows one employee's profile. On first display it fetches the record for the employee ID stored
 * in shared preferences from a REST endpoint with Retrofit, then fills the text views, the photo
 * and a contact-action dialog. The fetched record is kept in dataSummary and existLoad gets a
 * marker entry. A later checkProfile call on the same fragment instance therefore renders from
 * memory instead of requesting again. Both paths apply the same null placeholders, date
 * reformatting, Glide photo loading and dialog wiring, and onCreateView must have bound the views
 * before onActivityCreated starts checkProfile.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.ZoomPhotoActivity;
import renteza.direksi.hras.model.ResponseDataEmployeeID;
import renteza.direksi.hras.model.ResponseDataEmployeeIDData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfilFragmentActivity extends Fragment{
    /**
     * Request code passed with the CALL_PHONE permission request. The request is made on the
     * hosting activity, so the permission result is delivered to that activity and not to this
     * fragment.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    private ImageView profile_image;
    private CardView cardLayout;
    /**
     * Rebound on every onCreateView, so they always point at the current view hierarchy.
     * txtJabatan receives the gender value.
     */
    private TextView textNoInternet, txtPhone, txtNama, txtID, txtJabatan, txtEmail, txtAddress, txtNIK, txtJoinDate, txtExpiredDate,
            textCall, txtDob, txtRekening, txtJatah, txtNotes;

    /**
     * Visible only while a request is pending; hidden on success, on failure and when cached data
     * is rendered.
     */
    private ProgressBar loading;
    private ScrollView sv1;

    /**
     * Both formatters are recreated on every date conversion in checkProfile; mViewSdf renders a
     * date as day, full month name and year.
     */
    private DateFormat mViewSdf;
    private DateFormat sdf;

    /**
     * Serves only as a loaded flag: checkProfile treats any non-empty size as "data already
     * fetched". Each successful response appends another "Reload" entry, so the size can exceed
     * one; only emptiness matters.
     */
    private List<String> existLoad = new ArrayList<String>();
    /**
     * Starts as an empty instance and is replaced by the response's data object on success. The
     * cached branch of checkProfile reads it only once existLoad is non-empty, so that check keeps
     * this empty default from being rendered.
     */
    private ResponseDataEmployeeIDData dataSummary = new ResponseDataEmployeeIDData();

    /**
     * Takes no arguments; the fragment gets all its input from shared preferences and the network
     * rather than from a Bundle.
     */
    public static ProfilFragmentActivity newInstance() {
        ProfilFragmentActivity fragment = new ProfilFragmentActivity();
        return fragment;
    }

    /**
     * Empty public constructor that the framework calls when it recreates the fragment.
     */
    public ProfilFragmentActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        txtRekening = (TextView) rootView.findViewById(R.id.txtRekening);
        txtJatah = (TextView) rootView.findViewById(R.id.txtJatah);
        txtNotes = (TextView) rootView.findViewById(R.id.txtNotes);
        txtID = (TextView) rootView.findViewById(R.id.txtID);
        txtDob = (TextView) rootView.findViewById(R.id.txtDob);
        txtNama = (TextView) rootView.findViewById(R.id.txtNama);
        txtJabatan = (TextView) rootView.findViewById(R.id.txtJabatan);
        txtEmail = (TextView) rootView.findViewById(R.id.txtEmail);
        txtPhone = (TextView) rootView.findViewById(R.id.txtPhone);
        txtAddress = (TextView) rootView.findViewById(R.id.txtAddress);
        txtNIK = (TextView) rootView.findViewById(R.id.txtNIK);
        profile_image = (ImageView) rootView.findViewById(R.id.profile_image);
        cardLayout = (CardView) rootView.findViewById(R.id.cardLayout);
        textCall = (TextView) rootView.findViewById(R.id.textCall);
        txtJoinDate = (TextView) rootView.findViewById(R.id.txtJoinDate);
        txtExpiredDate = (TextView) rootView.findViewById(R.id.txtExpiredDate);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);

        sv1 = (ScrollView) rootView.findViewById(R.id.sv1);
        // The content stays hidden until checkProfile has data to show, so a half-filled profile
        // is not displayed while loading.
        sv1.setVisibility(View.GONE);

        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        // Tints the spinner's indeterminate drawable with the primary color; MULTIPLY blends that
        // color with the drawable's own pixels.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the load here, after onCreateView has bound every view field, since both branches
        // of checkProfile write to those views right away.
        checkProfile();
    }

    /**
     * Opens a chat in the WhatsApp app for phone, with "Hello" prefilled. The number is rewritten
     * to international form: "08123" becomes "+628123", "628123" and "8123" both become "+628123",
     * and "+628123" is kept as is. Any exception, including an empty number or no app handling the
     * intent, ends in a warning toast.
     */
    public void voiceCall(String phone){
        Uri uri;
        try {
            String nomor = phone;

            // The first character picks the branch below; an empty number throws here and is
            // handled by the catch.
            String awal = nomor.substring(0,1);

            String nomorFinal = "";

            // Convert the local number to the +62 international form expected by WhatsApp
            if(awal.equals("0")){
                nomorFinal = nomor.substring(1);

                uri = Uri.parse("smsto:" + "+62" + nomorFinal);
            } else if(nomor.startsWith("62")){
                uri = Uri.parse("smsto:" + "+" + nomor);
            } else if(awal.equals("+")){
                uri = Uri.parse("smsto:" + nomor);
            } else {
                uri = Uri.parse("smsto:" + "+62" + nomor);
            }

            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            // Prefills the message text of the opened chat.
            i.putExtra("sms_body", "Hello");
            // Restricting the intent to the WhatsApp package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which the catch turns into the
            // toast.
            i.setPackage("com.whatsapp");
            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(i);
        } catch (Exception e){
            MDToast mdToast = MDToast.makeText(getActivity(), "Tidak terinstall WA", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
            mdToast.show();
        }
    }

    /**
     * Has two branches. After a previous successful load it renders dataSummary directly;
     * otherwise it shows the spinner and requests the record asynchronously, rendering inside the
     * callback. It needs the views from onCreateView and an attached fragment, since it reads
     * resources, preferences and the activity.
     */
    public void checkProfile(){

        // Non-empty means an earlier response has already filled dataSummary, so no request is
        // made.
        if (existLoad.size() > 0){
            sv1.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            textNoInternet.setVisibility(View.GONE);

            // Each field falls back to "-" when null; later checks compare against that
            // placeholder to skip date parsing, photo loading and the call action.
            final String nama;
            if(dataSummary.getFirstName() == null){
                nama = "-";
            } else {
                nama = dataSummary.getFirstName() + " " + dataSummary.getLastName();
            }

            final String gender;
            if(dataSummary.getGender() == null){
                gender = "-";
            } else {
                gender = dataSummary.getGender();
            }

            final String email;
            if(dataSummary.getEmail() == null){
                email = "-";
            } else {
                email = dataSummary.getEmail();
            }

            final String phone;
            if(dataSummary.getPhone() == null){
                phone = "-";
            } else {
                phone = dataSummary.getPhone();
            }

            final String address;
            if(dataSummary.getAddress() == null){
                address = "-";
            } else {
                address = dataSummary.getAddress();
            }

            final String nik;
            if(dataSummary.getNik() == null){
                nik = "-";
            } else {
                nik = dataSummary.getNik();
            }

            final String photourl;
            if(dataSummary.getPhotoUrl() == null){
                photourl = "-";
            } else {
                photourl = dataSummary.getPhotoUrl();
            }

            final String dateofbirth;
            if(dataSummary.getDob() == null){
                dateofbirth = "-";
            } else {
                dateofbirth = dataSummary.getDob();
            }

            final String joinDate;
            if(dataSummary.getJoinDate() == null){
                joinDate = "-";
            } else {
                joinDate = dataSummary.getJoinDate();
            }

            final String contractExpired;
            if(dataSummary.getContractExpiredDate() == null){
                contractExpired = "-";
            } else {
                contractExpired = dataSummary.getContractExpiredDate();
            }

            final String employeeid;
            if(dataSummary.getEmployeeID().toString() == null){
                employeeid = "-";
            } else {
                employeeid = dataSummary.getEmployeeID().toString();
            }

            // Notes, leave balance and bank account fall back to an empty string instead of "-",
            // so their views show nothing.
            final String notes;
            if(dataSummary.getNotes() == null){
                notes = "";
            } else {
                notes = dataSummary.getNotes();
            }

            final String jatah;
            if(dataSummary.getSisaCuti() == null){
                jatah = "";
            } else {
                // The leave value gets a unit suffix, e.g. 12 becomes "12 hari".
                jatah = dataSummary.getSisaCuti() +" hari";
            }

            final String rekening;
            // All three bank fields must be present; if any is null the whole line is left empty.
            // With name "B", number "123" and holder "C" the text is "B - 123" followed by a line
            // break and "C".
            if(dataSummary.getBankName() != null && dataSummary.getBankNumber() != null && dataSummary.getBankAccountName() != null){
                rekening = dataSummary.getBankName() +" - "+dataSummary.getBankNumber()+"  \n"+dataSummary.getBankAccountName();
            } else {
                rekening = "";
            }

            txtNama.setText(nama);
            txtJabatan.setText(gender);
            txtEmail.setText(email);
            txtPhone.setText(phone);
            txtAddress.setText(address);
            txtNIK.setText(nik);
            txtID.setText(employeeid);
            txtNotes.setText(notes);
            txtJatah.setText(jatah);
            txtRekening.setText(rekening);

            // Parses the server's "yyyy-MM-dd'T'HH:mm:ss" timestamp and shows it as day, month
            // name and year. For example, "2019-03-05T08:00:00" becomes "05 March 2019", with the
            // month name in the device's default locale. A string in any other shape makes parse
            // throw, and the empty catch leaves the view with whatever text it already had.
            if(!joinDate.equals("-")){
                try{
                    sdf =  new SimpleDateFormat("yyyy-MM-dd");
                    mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
                    SimpleDateFormat waktu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = waktu.parse(joinDate);
                    txtJoinDate.setText(mViewSdf.format(date.getTime()));
                }catch (Exception e){
                }
            }

            // Same conversion and failure behavior for the contract end date.
            if(!contractExpired.equals("-")){
                try{
                    sdf =  new SimpleDateFormat("yyyy-MM-dd");
                    mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
                    SimpleDateFormat waktu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = waktu.parse(contractExpired);
                    txtExpiredDate.setText(mViewSdf.format(date.getTime()));
                }catch (Exception e){
                }
            }

            // Same conversion and failure behavior for the date of birth.
            if(!dateofbirth.equals("-")){
                try{
                    sdf =  new SimpleDateFormat("yyyy-MM-dd");
                    mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
                    SimpleDateFormat waktu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = waktu.parse(dateofbirth);
                    txtDob.setText(mViewSdf.format(date.getTime()));
                }catch (Exception e){
                }
            }

            // The photo value is a path relative to base_url. "-" or a value equal to base_url
            // itself means there is no photo, so the bundled profile drawable is shown and no zoom
            // click is attached.
            if(photourl.equals("-") || photourl.equals(getContext().getResources().getString(R.string.base_url))){
                Glide.with(getContext())
                        .load(getContext().getResources().getDrawable(R.drawable.profile))
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);
            } else {
                RequestOptions options = new RequestOptions();
                // Skipping both the disk and memory cache makes Glide download again on each
                // render, so a photo replaced on the server under the same path is picked up.
                options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

                // The full URL is base_url plus the relative path; the error request falls back to
                // the local profile drawable when the download fails.
                Glide.with(getContext())
                        .load(getContext().getResources().getString(R.string.base_url) + photourl)
                        .apply(options)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);

                // Passes the relative path, not the full URL, to ZoomPhotoActivity under the
                // "image" extra.
                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ZoomPhotoActivity.class);
                        intent.putExtra("image", photourl);
                        startActivity(intent);
                    }
                });

            }

            final String finalNama = nama;
            // A missing phone hides the action link; otherwise tapping it opens a dialog whose
            // item index selects the action.
            if(phone.equals("") || phone.equals("-")){
                textCall.setVisibility(View.GONE);
            } else {
                textCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Context context =  v.getContext();
                        // Item order matters: the which values 0 to 3 in the click handler below
                        // map to these positions.
                        final CharSequence[] gallery = {"Panggil", "Kirim SMS", "Simpan Kontak", "Chat WA"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Aksi");
                        builder.setItems(gallery, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Without CALL_PHONE the tap only asks for the permission; no
                                    // call is placed after the grant, so the user has to choose
                                    // the item again.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // The cast assumes the clicked view's context is the
                                        // hosting Activity; the same holds for the contact insert
                                        // below.
                                        ActivityCompat.requestPermissions((Activity) context,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_PHONE_CALL);
                                    } else {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + phone.toString().trim()));
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Started from the application context, which is why
                                        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                                        context.getApplicationContext().startActivity(callIntent);
                                    }
                                } else if (which == 1) {
                                    // Opens the default messaging app addressed to the number as
                                    // stored, without the +62 rewriting used for WhatsApp.
                                    Uri sms_uri = Uri.parse("smsto:" + phone.toString().trim());
                                    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                    sms_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.getApplicationContext().startActivity(sms_intent);
                                } else if (which == 2) {
                                    String name = finalNama;
                                    // Opens the system contact editor prefilled with the
                                    // employee's display name and the raw phone value.
                                    Intent intent = new Intent(Intent.ACTION_INSERT);
                                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                                            .putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                                    ((Activity) context).startActivityForResult(intent, 1);
                                } else if (which == 3) {
                                    // The trimmed number goes through voiceCall's +62
                                    // normalization before the chat is opened.
                                    voiceCall(phone.toString().trim());
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }

        } else {
            // No cached data yet: only the spinner is shown while the request runs.
            sv1.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            textNoInternet.setVisibility(View.GONE);

            try {
                // Both values come from default shared preferences under keys held in string
                // resources. Each defaults to an empty string, which is sent to the endpoint as is
                // when nothing is stored.
                String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
                String employeeID_View = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid_view), "");

                // A new Retrofit instance is built on each load, with Gson mapping the JSON body
                // onto ResponseDataEmployeeID.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RegisterAPIInterface API = retrofit.create(RegisterAPIInterface.class);
                Call<ResponseDataEmployeeID> call = API.getEmployeeID(token, employeeID_View);

                // enqueue runs the request off the main thread; on Android, Retrofit delivers
                // these callbacks on the main thread, so the views can be updated directly.
                call.enqueue(new Callback<ResponseDataEmployeeID>() {
                    @Override
                    public void onResponse(Call<ResponseDataEmployeeID> call, Response<ResponseDataEmployeeID> response) {
                        if (response.isSuccessful()) {
                            // The fragment may have been detached while the request ran. In that
                            // case nothing is rendered, the marker is not added and the views are
                            // left untouched.
                            if (getActivity() != null){
                                sv1.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.GONE);
                                textNoInternet.setVisibility(View.GONE);
                                // Marks the load as done so that a later checkProfile takes the
                                // cached branch; the next line stores the data that branch will
                                // read.
                                existLoad.add("Reload");
                                dataSummary = response.body().getData();

                                // Rendering from here to the end of this block repeats the cached
                                // branch step for step on the fresh data; a change to one should
                                // be mirrored in the other.
                                final String nama;
                                if(dataSummary.getFirstName() == null){
                                    nama = "-";
                                } else {
                                    nama = dataSummary.getFirstName() + " " + dataSummary.getLastName();
                                }

                                final String gender;
                                if(dataSummary.getGender() == null){
                                    gender = "-";
                                } else {
                                    gender = dataSummary.getGender();
                                }

                                final String email;
                                if(dataSummary.getEmail() == null){
                                    email = "-";
                                } else {
                                    email = dataSummary.getEmail();
                                }

                                final String phone;
                                if(dataSummary.getPhone() == null){
                                    phone = "-";
                                } else {
                                    phone = dataSummary.getPhone();
                                }

                                final String address;
                                if(dataSummary.getAddress() == null){
                                    address = "-";
                                } else {
                                    address = dataSummary.getAddress();
                                }

                                final String nik;
                                if(dataSummary.getNik() == null){
                                    nik = "-";
                                } else {
                                    nik = dataSummary.getNik();
                                }

                                final String photourl;
                                if(dataSummary.getPhotoUrl() == null){
                                    photourl = "-";
                                } else {
                                    photourl = dataSummary.getPhotoUrl();
                                }

                                final String dateofbirth;
                                if(dataSummary.getDob() == null){
                                    dateofbirth = "-";
                                } else {
                                    dateofbirth = dataSummary.getDob();
                                }

                                final String joinDate;
                                if(dataSummary.getJoinDate() == null){
                                    joinDate = "-";
                                } else {
                                    joinDate = dataSummary.getJoinDate();
                                }

                                final String contractExpired;
                                if(dataSummary.getContractExpiredDate() == null){
                                    contractExpired = "-";
                                } else {
                                    contractExpired = dataSummary.getContractExpiredDate();
                                }

                                final String employeeid;
                                if(dataSummary.getEmployeeID().toString() == null){
                                    employeeid = "-";
                                } else {
                                    employeeid = dataSummary.getEmployeeID().toString();
                                }

                                final String notes;
                                if(dataSummary.getNotes() == null){
                                    notes = "";
                                } else {
                                    notes = dataSummary.getNotes();
                                }

                                final String jatah;
                                if(dataSummary.getSisaCuti() == null){
                                    jatah = "";
                                } else {
                                    jatah = dataSummary.getSisaCuti() +" hari";
                                }

                                final String rekening;
                                if(dataSummary.getBankName() != null && dataSummary.getBankNumber() != null && dataSummary.getBankAccountName() != null){
                                    rekening = dataSummary.getBankName() +" - "+dataSummary.getBankNumber()+"  \n"+dataSummary.getBankAccountName();
                                } else {
                                    rekening = "";
                                }

                                txtNama.setText(nama);
                                txtJabatan.setText(gender);
                                txtEmail.setText(email);
                                txtPhone.setText(phone);
                                txtAddress.setText(address);
                                txtNIK.setText(nik);
                                txtID.setText(employeeid);
                                txtNotes.setText(notes);
                                txtJatah.setText(jatah);
                                txtRekening.setText(rekening);

                                if(!joinDate.equals("-")){
                                    try{
                                        sdf =  new SimpleDateFormat("yyyy-MM-dd");
                                        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
                                        SimpleDateFormat waktu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        Date date = waktu.parse(joinDate);
                                        txtJoinDate.setText(mViewSdf.format(date.getTime()));
                                    }catch (Exception e){
                                    }
                                }

                                if(!contractExpired.equals("-")){
                                    try{
                                        sdf =  new SimpleDateFormat("yyyy-MM-dd");
                                        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
                                        SimpleDateFormat waktu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        Date date = waktu.parse(contractExpired);
                                        txtExpiredDate.setText(mViewSdf.format(date.getTime()));
                                    }catch (Exception e){
                                    }
                                }

                                if(!dateofbirth.equals("-")){
                                    try{
                                        sdf =  new SimpleDateFormat("yyyy-MM-dd");
                                        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
                                        SimpleDateFormat waktu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        Date date = waktu.parse(dateofbirth);
                                        txtDob.setText(mViewSdf.format(date.getTime()));
                                    }catch (Exception e){
                                    }
                                }

                                // Same no-photo rule as the cached branch: "-" or the bare base
                                // URL shows the bundled drawable.
                                if(photourl.equals("-") || photourl.equals(getContext().getResources().getString(R.string.base_url))){
                                    Glide.with(getContext())
                                            .load(getContext().getResources().getDrawable(R.drawable.profile))
                                            .error(Glide.with(profile_image).load(R.drawable.profile))
                                            .into(profile_image);
                                } else {
                                    RequestOptions options = new RequestOptions();
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

                                    Glide.with(getContext())
                                            .load(getContext().getResources().getString(R.string.base_url) + photourl)
                                            .apply(options)
                                            .error(Glide.with(profile_image).load(R.drawable.profile))
                                            .into(profile_image);

                                    profile_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), ZoomPhotoActivity.class);
                                            intent.putExtra("image", photourl);
                                            startActivity(intent);
                                        }
                                    });

                                }

                                final String finalNama = nama;
                                // As in the cached branch, a "-" or empty phone hides the action
                                // link instead of wiring the dialog.
                                if(phone.equals("") || phone.equals("-")){
                                    textCall.setVisibility(View.GONE);
                                } else {
                                    textCall.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final Context context =  v.getContext();
                                            final CharSequence[] gallery = {"Panggil", "Kirim SMS", "Simpan Kontak", "Chat WA"};

                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("Aksi");
                                            builder.setItems(gallery, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == 0) {
                                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                                                != PackageManager.PERMISSION_GRANTED) {
                                                            ActivityCompat.requestPermissions((Activity) context,
                                                                    new String[]{Manifest.permission.CALL_PHONE},
                                                                    REQUEST_PHONE_CALL);
                                                        } else {
                                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                            callIntent.setData(Uri.parse("tel:" + phone.toString().trim()));
                                                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            context.getApplicationContext().startActivity(callIntent);
                                                        }
                                                    } else if (which == 1) {
                                                        Uri sms_uri = Uri.parse("smsto:" + phone.toString().trim());
                                                        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                                        sms_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.getApplicationContext().startActivity(sms_intent);
                                                    } else if (which == 2) {
                                                        String name = finalNama;
                                                        Intent intent = new Intent(Intent.ACTION_INSERT);
                                                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                                        intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                                                                .putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                                                        ((Activity) context).startActivityForResult(intent, 1);
                                                    } else if (which == 3) {
                                                        voiceCall(phone.toString().trim());
                                                    }
                                                }
                                            });
                                            builder.show();
                                        }
                                    });
                                }
                            }

                        } else {
                            // For a non-2xx response the spinner is removed, the content stays
                            // hidden and a toast reports the error. existLoad stays empty, so the
                            // next checkProfile call requests again.
                            loading.setVisibility(View.GONE);
                            // getResources throws IllegalStateException once the fragment is no
                            // longer attached; the try keeps that from crashing the callback.
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) { }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseDataEmployeeID> call, Throwable t) {
                        // A network or conversion failure is reported the same way as an
                        // unsuccessful response and leaves existLoad empty.
                        loading.setVisibility(View.GONE);
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e){ }
                    }
                });
            } catch (Exception e){
                // Catches errors raised while preparing the request, for example a base URL that
                // Retrofit's builder rejects, and reports them with the same error toast.
                loading.setVisibility(View.GONE);
                try {
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                } catch (Exception a) { }
            }
        }

    }
}
