/*
 * Shows one news article. It takes the article from a JSON "detail" extra or, failing that, an id
 * from notification extras, then fetches the full article from the server using the saved token
 * and fills the title, date, body and image views. onCreate must create the progress dialog, the
 * message dialog and the views before any request starts, because DetailNews and its callbacks use
 * them. The content ScrollView stays hidden until a response arrives with error code zero. Request
 * failures dismiss the progress dialog and show the same load-error message.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.model.DataDetailNews;
import renteza.direksi.hras.model.DataNews;
import renteza.direksi.hras.model.ResponseDetailNews;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailNewsActivity extends AppCompatActivity {

    private MessageDialog messageDialog;
    /**
     * Holds the article being shown: parsed from the "detail" extra, or built in onNewIntent with
     * only the article id set.
     */
    DataNews dataNews;
    public TextView txtHeader,txtDate,txtDeskripsi;
    SweetAlertDialog loading;
    private ScrollView scrollView;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // The title is the detail_news string with a bold span over its full length, so the action
        // bar shows it in bold.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_news));
        SS.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_news);
        if (getSupportActionBar() != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                // The white back icon sends android.R.id.home, which onOptionsItemSelected handles
                // by closing the activity.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Gson returns null when the "detail" extra is absent, and that null is what sends the
        // launch intent to the notification path below.
        dataNews = new Gson().fromJson(getIntent().getStringExtra("detail"), DataNews.class);
        txtHeader = (TextView)findViewById(R.id.txtHeader);
        txtDate = (TextView)findViewById(R.id.txtDate);
        txtDeskripsi = (TextView)findViewById(R.id.txtDeskripsi);
        mImageView = (ImageView)findViewById(R.id.mImageView);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        // Hidden so an empty layout is not shown; the success branch of DetailNews makes it
        // visible again.
        scrollView.setVisibility(View.GONE);
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot close it while the request is pending; only the
        // callbacks or the error paths dismiss it.
        loading.setCancelable(false);
        messageDialog = new MessageDialog();

        if (dataNews != null){
            // The Long article id is narrowed to int here, so an id beyond the int range would
            // wrap before it is sent.
            DetailNews(dataNews.getArticleID().intValue());
        } else {
            // Calls onNewIntent directly with the launch intent, so an activity opened from a
            // notification takes the same path as a later intent delivered to it.
            onNewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Notification extras carry the article id under a key containing "body"
                for (String key : bundle.keySet()) {
                    // Every key containing "body" starts its own request, so two matching keys
                    // send two requests. A value that is not an integer throws, and the outer
                    // catch ends the loop with the load error, skipping any later keys.
                    if (key.toLowerCase().contains("body")) {
                        // Appending "" turns any extra type into a string before parsing; an
                        // Integer 42 and the string "42" both give 42, while "abc" throws into the
                        // catch below.
                        int id = Integer.parseInt(bundle.get(key) + "");
                        dataNews = new DataNews();
                        dataNews.setArticleID(Long.parseLong(String.valueOf(id)));
                        DetailNews(id);
                        // The flag "1" is written after the request is started, and apply saves it
                        // asynchronously.
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(getResources().getString(R.string.pref_dayoff_notif),"1");
                        editor.apply();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception raised while showing the error dialog is ignored.
            try {
                messageDialog.mShowMessageError(DetailNewsActivity.this,
                        "GAGAL",
                        getResources().getString(R.string.loading_error));
            } catch (Exception ee){}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a new Retrofit client on every call from the base_url resource and sends the saved
     * token, or "" if none is stored, with the id as a string. The call is enqueued, so this
     * returns at once and the result comes through the callbacks below.
     */
    public void DetailNews(int id){
        loading.show();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String currentToken = preferences.getString(getResources().getString(R.string.pref_token),"");
            String BASE_URL = getResources().getString(R.string.base_url);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface Service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDetailNews> call = Service.getDetailNews(currentToken,String.valueOf(id));
            call.enqueue(new Callback<ResponseDetailNews>() {
                @Override
                public void onResponse(Call<ResponseDetailNews> call, Response<ResponseDetailNews> response) {
                    if (response.isSuccessful()) {
                        // An errCode of zero is the only case treated as success; any other code
                        // shows the load error even though HTTP succeeded.
                        if (response.body().getErrCode() == 0){
                            loading.dismiss();
                            // The content is revealed before it is filled, and both steps happen
                            // in the same callback.
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailNewsActivity.this,
                                        "GAGAL",
                                        getResources().getString(R.string.loading_error));
                            } catch (Exception e){}
                        }

                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailNewsActivity.this,
                                    "GAGAL",
                                    getResources().getString(R.string.loading_error));
                        } catch (Exception e){}

                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailNews> call, Throwable t) {
                    // Reached for network or conversion failures, where no HTTP response is
                    // available.
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailNewsActivity.this,
                                "GAGAL",
                                getResources().getString(R.string.loading_error));
                    } catch (Exception e){}

                }
            });
        } catch (Exception e){
            // Catches exceptions thrown while building the client or the call, such as an invalid
            // base URL, before anything is enqueued.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailNewsActivity.this,
                        "GAGAL",
                        getResources().getString(R.string.loading_error));
            } catch (Exception ee){}
        }
    }

    private void ShowData(DataDetailNews data) {
        txtHeader.setText(data.getTitle());
        txtDeskripsi.setText(data.getNews());
        txtHeader.setText(data.getTitle());
        if (data.getDate() != null) {
            // The date goes through the formatter without its time part; a missing date clears the
            // field instead of leaving stale text.
            txtDate.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDate()));
        } else{
            txtDate.setText("");
        }

        // Disk and memory caching are both turned off, so the image is downloaded again every time
        // the screen opens.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        if (data.getPath() != null) {
            // The image URL is base_url with the relative path appended unchanged, so a path
            // "img/a.jpg" needs the separator to come from one of the two parts. The loading
            // drawable shows while the image loads, and no_picture replaces it on error.
            Glide.with(this)
                    .load(getResources().getString(R.string.base_url)+data.getPath()).thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(options)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);
        } else {
            // With no path the image view is removed from the layout rather than left blank.
            mImageView.setVisibility(View.GONE);
        }


    }


}
