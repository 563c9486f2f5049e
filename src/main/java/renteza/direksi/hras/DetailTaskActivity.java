/*
 * Shows one task with its header, creator, assigned employee, checklist items and completion
 * progress, and lets its creator delete it. onCreate binds the views and takes the task id from a
 * JSON "detail" extra or, through onNewIntent, from a notification-style extra, and both paths end
 * in DetailTask, which fetches the task from the server with the stored token. On success ShowData
 * fills the views, saves the header id in the id field, appends the items to the list the adapter
 * displays, and may reveal the delete button. DeleteData therefore only becomes reachable after a
 * successful load. The loading dialog is shown at the start of each request and dismissed on each
 * result path.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.DetailTaskAdapter;
import renteza.direksi.hras.model.DataTask;
import renteza.direksi.hras.model.DataTaskIDDetail;
import renteza.direksi.hras.model.DataTaskIDDetailItem;
import renteza.direksi.hras.model.ResponseDataTaskIDDetail;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen state is the bound views plus dataTask, the id field and dataList; the Retrofit callbacks
 * write back into these fields after each request.
 */
public class DetailTaskActivity extends AppCompatActivity {

    private ImageView profile_image;
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtCatatan;;
    private CardView mLayoutImage,mLayoutImages;
    private ImageView mImageView, mIconStatus;
    public TextView mTxtStatus, txtTanggal, txtTanggalKadaluarsa, txtOrganisasi, mTxtNote, txtSum,
            txtCreator;
    private TextView txtProgress;
    /**
     * Progress dialog shared by both requests; it is not cancelable, so the screen stays blocked
     * until one of the result paths dismisses it.
     */
    SweetAlertDialog loading;
    private Button prosesDelete;
    /**
     * Request code sent with the CALL_PHONE permission request from the contact menu in ShowData.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Header id of the loaded task, taken from the server response in ShowData and sent by
     * DeleteData; it stays 0 until a load has succeeded.
     */
    private int id;
    private MessageDialog messageDialog;
    private ScrollView scrollView;
    private TableRow trExpiredDate;

    /**
     * Task passed in from the caller; only its header id is read here, to start the detail
     * request.
     */
    DataTask dataTask;
    RecyclerView recyclerView;
    private DetailTaskAdapter cAdapter;
    /**
     * Backing list of cAdapter; the item click listener indexes it by adapter position, so it must
     * hold the same items in the same order the adapter shows.
     */
    private List<DataTaskIDDetailItem> dataList = new ArrayList<>();
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(this.getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // The title is made bold by spanning the whole string from 0 to its length with a BOLD
        // StyleSpan.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.task_detail));
        SS.setSpan (new StyleSpan(android.graphics.Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_task);

        if (getSupportActionBar() != null) {
            // The home button and its white back arrow are only configured on API levels from
            // HONEYCOMB up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        Gson gson = new Gson();
        Intent intent = getIntent();
        // Gson returns null when the "detail" extra is absent, which sends onCreate down the
        // onNewIntent branch at the end.
        dataTask = gson.fromJson(intent.getStringExtra("detail"),DataTask.class);

        trExpiredDate = (TableRow)findViewById(R.id.trExpiredDate);
        // The expiry row stays hidden unless ShowData finds a real due date.
        trExpiredDate.setVisibility(View.GONE);

        txtTanggalKadaluarsa = (TextView) findViewById(R.id.txtTanggalKadaluarsa);
        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);
        txtTanggal = (TextView) findViewById(R.id.txtTanggal);
        txtCreator = (TextView) findViewById(R.id.txtCreator);
        txtCatatan = (TextView) findViewById(R.id.txtCatatan);
        mImageView = (ImageView) findViewById(R.id.mImageView);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Content stays hidden until DetailTask gets a successful response, so a failed load shows
        // only the error dialog.
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();

        prosesDelete = (Button) findViewById(R.id.prosesDelete);
        // Hidden by default; ShowData shows it only for the creator of a task with no finished
        // items.
        prosesDelete.setVisibility(View.GONE);

        mLayoutImages= (CardView) findViewById(R.id.mLayoutImages);


        // Built once here and reused by DetailTask and DeleteData.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        profile_image = (ImageView)findViewById(R.id.profile_image);
        profil_nama = (TextView)findViewById(R.id.profil_nama);
        profil_role = (TextView)findViewById(R.id.profil_role);
        profil_email = (TextView)findViewById(R.id.profil_email);
        profil_phone = (TextView)findViewById(R.id.profil_phone);
        txtOrganisasi = (TextView)findViewById(R.id.txtOrganisasi);


        //RECYCLER VIEW
        progressBar = (ProgressBar) findViewById(R.id.progress);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        // The bar starts at 0 and is set from the finished-item percentage in ShowData.
        progressBar.setProgress(0);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtSum = (TextView) findViewById(R.id.txtSum);

        // The adapter starts on the still empty dataList; ShowData fills that same list and then
        // notifies the adapter.
        cAdapter = new DetailTaskAdapter(dataList,this);
        RecyclerView.LayoutManager mLayoutManager;
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(DetailTaskActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        RecyclerView.ItemDecoration dividerItemDecorations = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider);
        ((DividerItemDecoration) dividerItemDecorations).setDrawable(dividerDrawable);
        // Only this decoration, which carries the custom divider drawable, is attached to the
        // list.
        recyclerView.addItemDecoration(dividerItemDecorations);
        recyclerView.setAdapter(cAdapter);


        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position maps straight into dataList because the adapter draws from that
                // same list.
                DataTaskIDDetailItem item = dataList.get(position);

                // Only finished items open the detail screen, and the item travels there as JSON
                // in the "detail" extra. Unfinished items show a toast instead.
                if (item.isIsFinish()){
                    Intent mIntent = new Intent(DetailTaskActivity.this, DetailTaskDetailActivity.class);
                    Gson gson = new Gson();
                    mIntent.putExtra("detail",gson.toJson(item));
                    startActivity(mIntent);
                }else {
                    MDToast mdToast = MDToast.makeText(DetailTaskActivity.this,"Item belum selesai", MDToast.LENGTH_LONG,0);
                    mdToast.show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        prosesDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms with the positive button; the
                // negative button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailTaskActivity.this).setTitle("Konfirmasi")
                        .setMessage("Apakah Anda yakin ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeleteData();
                            }
                        })
                        .setNegativeButton("Tidak", null);
                AlertDialog dialog = builder.show();
            }
        });

        // The JSON extra wins; without it, the current intent is handed to onNewIntent to find the
        // id in another extra.
        if (dataTask != null){
            DetailTask(dataTask.getTaskHeaderID());
        }else {
            onNewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The task id arrives in an extra whose key contains "body"
        try {
            // A missing extras bundle leaves the screen with the hidden content and no request.
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // Each key whose lower-cased name contains "body" starts its own DetailTask call,
                // so two such keys mean two requests.
                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        // bundle.get may hold a String or a number; concatenating with "" turns
                        // either into text for parseInt. A non-numeric value throws and the
                        // catch shows the load error.
                        int id = Integer.parseInt("" + bundle.get(key));
                        // A fresh DataTask holding just the header id replaces any earlier one.
                        dataTask = new DataTask();
                        dataTask.setTaskHeaderID(Integer.parseInt(String.valueOf(id)));
                        DetailTask(id);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DetailTaskActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Set to "1" in the default preferences each time a task is opened this
                        // way.
                        editor.putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }
                }
            }

        } catch (Exception e) {
            // A parse failure lands here before any request starts, so the dismiss is harmless if
            // loading was never shown.
            loading.dismiss();
            messageDialog.mShowMessageError(this,"GAGAL", getResources().getString(R.string.loading_error));
        }
    }

    /**
     * Fetches one task by header id and hands its data to ShowData; the request is asynchronous,
     * so this returns before any result arrives.
     */
    public void DetailTask(final int id){
        loading.show();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DetailTaskActivity.this);
            // A missing token is sent as an empty string; the server's reply then decides which
            // error path runs.
            String token = preferences.getString(getResources().getString(R.string.pref_token),"");
            // A new Retrofit instance is built on each call from the base_url string, with a Gson
            // converter for the JSON body.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            // This request takes the token first and the id second, while deleteTask takes the id
            // first.
            final Call<ResponseDataTaskIDDetail> call = apiInterface.getTaskDetail(token,String.valueOf(id));
            call.enqueue(new Callback<ResponseDataTaskIDDetail>() {
                @Override
                public void onResponse(Call<ResponseDataTaskIDDetail> call, Response<ResponseDataTaskIDDetail> response) {
                    // Three outcomes: HTTP success with errCode 0 shows the data, HTTP success
                    // with another errCode shows the server's message, and any other HTTP status
                    // shows the generic load error.
                    if(response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            // The content is made visible before ShowData fills it, on the success
                            // branch only.
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());

                        } else {
                            loading.dismiss();
                            messageDialog.mShowMessageError(DetailTaskActivity.this,"GAGAL",response.body().getErrMessage());
                        }
                    }else{
                        loading.dismiss();
                        messageDialog.mShowMessageError(DetailTaskActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                    }
                }
                @Override
                public void onFailure(Call<ResponseDataTaskIDDetail> call, Throwable t) {
                    loading.dismiss();
                    // Network or conversion failures show the same generic message as a
                    // non-success HTTP status.
                    messageDialog.mShowMessageError(DetailTaskActivity.this,"GAGAL", getResources().getString(R.string.loading_error));
                }
            });
        }catch (Exception e){
            loading.dismiss();
            messageDialog.mShowMessageError(this,"GAGAL", getResources().getString(R.string.loading_error));
        }

    }

    /**
     * Deletes the task whose header id ShowData stored in the id field; the only caller is the
     * confirmed delete button, which ShowData reveals, so a load has always set id first.
     */
    public void DeleteData(){
        loading.show();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DetailTaskActivity.this);
            String token = preferences.getString(getResources().getString(R.string.pref_token),"");
            // The id goes out as text, for example 42 becomes "42".
            String mId = String.valueOf(id);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            // Id first, token second, the reverse of getTaskDetail.
            final Call<ResponseGeneral> call = apiInterface.deleteTask(mId,token);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if(response.isSuccessful()){
                        if(response.body().getErrCode() == 0) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DetailTaskActivity.this);
                            SharedPreferences.Editor editor = preferences.edit();
                            // On success this preference is reset to "0" before the dialog
                            // appears.
                            editor.putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();
                            SweetAlertDialog pDialog = new SweetAlertDialog(DetailTaskActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent intent = new Intent(DetailTaskActivity.this, TaskActivity.class);
                                    // CLEAR_TOP returns to an existing TaskActivity in the back
                                    // stack and removes the screens above it, this one included.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            pDialog.show();
                            // The confirm button is looked up and recoloured after show(), once
                            // the dialog's views have been created.
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        }else {
                            loading.dismiss();
                            try {
                                // Server-side rejections show a title with empty content, and any
                                // exception raised by the dialog itself is swallowed.
                                messageDialog.mShowMessageError(DetailTaskActivity.this,"GAGAL","");
                            } catch (Exception e){

                            }
                        }
                    }else{
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailTaskActivity.this,"GAGAL", "");
                        } catch (Exception e){

                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailTaskActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                    } catch (Exception e){

                    }
                }
            });
        }catch (Exception e){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(this,"GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ex){

            }
        }
    }

    /**
     * Fills every view from the first element of data only, so the list must be non-empty, with at
     * least one creator and one employee in that element. It also sets the id used by DeleteData
     * and appends the checklist items to dataList.
     */
    private void ShowData(final List<DataTaskIDDetail> data) {

        // Saved here so that DeleteData, reachable only after this method reveals its button,
        // sends the id of the task on screen.
        id = data.get(0).getHeader().getTaskHeaderID();

        // Without a creation date the date field keeps its layout text.
        if(data.get(0).getHeader().getDateCreated() != null) {
            txtTanggal.setText(DefaultFormatter.changeFormatDate(data.get(0).getHeader().getDateCreated()));
        }

        // A due date in year 0001 means no due date was set
        if (!data.get(0).getHeader().getDueDate().contains("0001")) {
            txtTanggalKadaluarsa.setText(DefaultFormatter.changeFormatDateWithOutHour(data.get(0).getHeader().getDueDate()));
            trExpiredDate.setVisibility(View.VISIBLE);
        }

        // The creator's full name is first name, a space, then last name from the first creator
        // entry.
        txtCreator.setText(data.get(0).getCreator().get(0).getFirstName() + " " + data.get(0).getCreator().get(0).getLastName());
        txtCatatan.setText(data.get(0).getHeader().getTaskName());
        mTxtNote.setText(data.get(0).getHeader().getNote());

        // Both states use white text, on a green background for finished and an orange one for
        // unfinished.
        if (data.get(0).getHeader().isIsFinish()) {
            mTxtStatus.setText("SELESAI");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
            mTxtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            mTxtStatus.setText("BELUM SELESAI");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_orange);
            mTxtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }


        // Number of finished checklist items, used for the counter, the percentage and the delete
        // rule below.
        int hitung = 0;

        for(int i=0;i < data.get(0).getDetail().size();i++){
            if (data.get(0).getDetail().get(i).isIsFinish()){
                hitung++;
            }
        }
        // The counter reads finished over total, for example 2 finished of 3 shows "2/3".
        txtSum.setText(String.valueOf(hitung) + "/" + String.valueOf(data.get(0).getDetail().size()));

        // The division is done in float, so the fraction is kept for math() to round. For example,
        // 2 of 3 finished gives 66.67, which math() rounds to 67. An empty detail list shows 0%.
        float total = data.get(0).getDetail().size() == 0 ? 0 : ((hitung * 100f) / (data.get(0).getDetail().size()));
        txtProgress.setText(math(total) + "%");
        progressBar.setProgress(math(total));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DetailTaskActivity.this);
        // The stored employee id is compared as a number against the header's creator id.
        String employeeID = preferences.getString(getResources().getString(R.string.pref_employeeid), "");

        // Only the creator may delete, and only while no item is finished
        if (hitung == 0 && data.get(0).getHeader().getCreatorID() == Integer.valueOf(employeeID)){
            prosesDelete.setVisibility(View.VISIBLE);
        }


        // Disk and memory caches are both bypassed, so the photo is fetched again on every load.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

        // A null first name blanks the whole name with a single space; the other fields fall back
        // the same way field by field.
        profil_nama.setText(data.get(0).getEmployees().get(0).getFirstName() != null ? data.get(0).getEmployees().get(0).getFirstName() + " " + data.get(0).getEmployees().get(0).getLastName(): " ");
        profil_role.setText(data.get(0).getEmployees().get(0).getNik() != null ? data.get(0).getEmployees().get(0).getNik() :" ");
        profil_email.setText(data.get(0).getEmployees().get(0).getEmail() != null ? data.get(0).getEmployees().get(0).getEmail() :" ") ;
        profil_phone.setText(data.get(0).getEmployees().get(0).getPhone() != null ? data.get(0).getEmployees().get(0).getPhone() :" ");
        txtOrganisasi.setText(data.get(0).getOrganizations() != null ? data.get(0).getOrganizations() : " ");
        // The contact menu is attached only when the phone number is non-null and non-empty, so
        // tapping the card does nothing otherwise.
        if (data.get(0).getEmployees().get(0).getPhone()!= null && !data.get(0).getEmployees().get(0).getPhone().equals("")) {
            mLayoutImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    // The menu index drives the switch below: 0 calls, 1 opens SMS, 2 adds a
                    // contact, 3 opens WhatsApp.
                    CharSequence[] values = {"Panggil", "Kirim SMS", "Simpan Kontak","Chat WA"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Aksi");
                    builder.setItems(values, new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    // Without CALL_PHONE the permission is requested and no call
                                    // is placed, so the user has to choose the item again after
                                    // granting it.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                                    } else {
                                        // The number is read back from the phone view, trimmed,
                                        // and dialled directly with ACTION_CALL.
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + profil_phone.getText().toString().trim()));
                                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.getApplicationContext().startActivity(phoneIntent);
                                    }
                                    break;
                                case 1:
                                    // smsto: opens a messaging app on a conversation with this
                                    // number, with no body prefilled.
                                    Uri uri = Uri.parse("smsto:" + profil_phone.getText().toString().trim());
                                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                                    smsIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK ) ;
                                    context.getApplicationContext().startActivity(smsIntent);
                                    break;
                                case 2:
                                    // The contact insert screen is prefilled with the full name
                                    // and the raw phone value from the response, not the trimmed
                                    // view text.
                                    String name = data.get(0).getEmployees().get(0).getFirstName()+ " " + data.get(0).getEmployees().get(0).getLastName();
                                    String homeMobile = data.get(0).getEmployees().get(0).getPhone();

                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                                            .putExtra(ContactsContract.Intents.Insert.PHONE, homeMobile);

                                    ((Activity) context).startActivityForResult(intent, 1);

                                    break;
                                case 3:
                                    // Passes the trimmed number shown in the phone view to
                                    // voiceCall.
                                    voiceCall(profil_phone.getText().toString().trim());

                            }

                        }

                    });
                    builder.show();
                }
            });

        }



        // With no photo URL the image keeps its layout default and gets no zoom listener; a failed
        // load falls back to the profile drawable.
        if (data.get(0).getEmployees().get(0).getPhotoUrl() != null) {
            Glide.with(this).load(getResources().getString(R.string.base_url) + data.get(0).getEmployees().get(0).getPhotoUrl()).apply(requestOptions).error(Glide.with(profile_image).load(R.drawable.profile)).into(profile_image);
            profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    intent.putExtra("image", data.get(0).getEmployees().get(0).getPhotoUrl());
                    startActivity(intent);
                }
            });
        }
        // Items are appended and the adapter notified, so the list shows the server's detail
        // order.
        dataList.addAll(data.get(0).getDetail());
        cAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a WhatsApp chat with the given local or international number, prefilled with "Hello".
     */
    public void voiceCall(String phone){
        try {
            String number;
            // A leading 0 is replaced by the +62 prefix, so "0811" and "811" both become "+62811".
            // A number already in international form ("+62..." or "62...") keeps its country code.
            if(phone.substring(0,1).equals("0")){
                number= "+62"+phone.substring(1);
            } else if (phone.startsWith("+")) {
                number= phone;
            } else if (phone.startsWith("62")) {
                number= "+" + phone;
            } else {
                number= "+62" + phone;
            }

            // The smsto: intent is pinned to the WhatsApp package, so only that app can handle it.
            Uri uri = Uri.parse("smsto:" + number);
            Intent waIntent = new Intent(Intent.ACTION_SENDTO, uri);
            waIntent.putExtra("sms_body", "Hello");
            waIntent.setPackage("com.whatsapp");
            waIntent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK ) ;

            getApplicationContext().startActivity(waIntent);
        }catch (Exception e){
            MDToast mdToast = MDToast.makeText(this,"Tidak terinstall WA", MDToast.LENGTH_LONG,2);
            mdToast.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The action bar back arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds a percentage to the nearest whole number by adding 0.5 and truncating, for example
     * 66.67 gives 67.17, which truncates to 67.
     */
    public static int math(float a)
    {
        float tmp = a + 0.5f;

        int val = (int) tmp;

        // The remainder is 0 only when a + 0.5 is a whole number, that is when a ends in exactly
        // .5. That case falls back to truncating a, so 50.5 gives 50 instead of 51, while 50
        // itself gives 50.5 and truncates to 50.
        if (((tmp-val)%2) == 0)
        {
            val = (int) a;
        }
        return (val);

    }


}
