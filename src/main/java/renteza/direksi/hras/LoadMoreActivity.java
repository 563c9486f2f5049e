/*
 * Demonstrates endless scrolling on a RecyclerView with generated strings. Ten rows are created at
 * start, and scrolling so the last row is fully visible appends a null entry, which two seconds
 * later is replaced by more rows. isLoading keeps a second load from starting while one is
 * pending.
 */
package renteza.direksi.hras;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import renteza.direksi.hras.adapter.LoadMoreAdapter;

import java.util.ArrayList;

public class LoadMoreActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    LoadMoreAdapter recyclerViewAdapter;
    ArrayList<String> rowsArrayList = new ArrayList<>();
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmore);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        populateData();
        initAdapter();
        initScrollListener();
    }

    /**
     * Adds "Item 0" to "Item 9".
     */
    private void populateData() {
        for (int i=0;i<10;i++){
            rowsArrayList.add("Item "+ i);
        }
    }



    private void initAdapter() {
        recyclerViewAdapter = new LoadMoreAdapter(rowsArrayList);
        recyclerView.setAdapter(recyclerViewAdapter);
    }


    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast expects the RecyclerView's layout manager to be a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires only when the last completely visible position equals the last index
                    // of the list.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == rowsArrayList.size()-1) {
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void loadMore() {
        // A null entry is appended and announced as an inserted item at the new last index.
        rowsArrayList.add(null);
        recyclerViewAdapter.notifyItemInserted(rowsArrayList.size()-1);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 10 rows plus the null entry, removing it leaves 10 rows, and removal is
                // announced at position 10.
                rowsArrayList.remove(rowsArrayList.size()-1);
                int scrollPosition = rowsArrayList.size();
                recyclerViewAdapter.notifyItemRemoved(scrollPosition);
                int currentSize = scrollPosition;
                int nextLimit = currentSize+10;

                // Loops while currentSize is at most nextLimit: from 10 with a limit of 20 it adds
                // "Item 10" to "Item 20", eleven rows, leaving 21 in total.
                while (currentSize-1 < nextLimit){
                    rowsArrayList.add("Item "+currentSize);
                    currentSize++;
                }

                recyclerViewAdapter.notifyDataSetChanged();
                // Cleared only after the new rows are in place, so the next load starts when
                // position 20 becomes fully visible.
                isLoading = false;
            }
        }, 2000);

    }
}
