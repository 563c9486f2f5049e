/*
 * Shows the image named by the "image" extra full screen in a TouchImageView, with the action bar
 * hidden. Glide loads it with a placeholder and a loading thumbnail while the image is fetched.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ZoomPhotoActivity extends AppCompatActivity {


    TouchImageView frag_imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_zoom);

        Intent data = getIntent();
        RequestOptions options = new RequestOptions();

        frag_imageview = (TouchImageView) findViewById(R.id.frag_imageview);

        options.placeholder(R.drawable.logobaru);

        // Disk and memory caching are both turned off, so every open fetches the image again.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);

        String image = data.getStringExtra("image");

        // Relative paths are resolved against the API base URL
        if (!image.contains("warnawarni")){
            // Values not containing "warnawarni" are treated as relative paths. For example,
            // "a/b.jpg" becomes the base_url string followed by "a/b.jpg".
            image = getResources().getString(R.string.base_url)+image;
        }

        Glide.with(getApplicationContext())
                .load(image)
                .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                .apply(options)
                .into(frag_imageview);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
