// Stand-in for SearchableSpinner (com.toptoche.searchablespinnerlibrary, not served): a Spinner
// that, when tapped, opens a dialog titled by setTitle listing its adapter's items under a search
// field. Typing keeps the items that contain the text (ignoring case); a tap selects that item in
// the spinner, which reports it to the OnItemSelectedListener as a plain Spinner does.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each tap builds a new dialog from the adapter's items as they are at that moment, with each item
 * turned to text by String.valueOf. With no adapter, the tap falls back to Spinner's own handling.
 * The search hint and the close-button text are fixed strings here, with no setter.
 */
public class SearchableSpinner extends Spinner {

    private String mTitle;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter spinnerAdapter = getAdapter();
        if (spinnerAdapter == null) {
            return super.performClick();
        }

        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            items.add(String.valueOf(spinnerAdapter.getItem(i)));
        }
        // Positions in items of the rows shown, in the same order as the adapter's items.
        final ArrayList<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());

        final EditText search = new EditText(getContext());
        search.setHint("Cari");
        search.setSingleLine(true);

        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, 0, padding, 0);
        content.addView(search);
        content.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setView(content)
                .setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(), items, adapter, positions);
            }
        });
        filter("", items, adapter, positions);

        dialog.show();
        return true;
    }

    private void filter(String text, ArrayList<String> items, ArrayAdapter<String> adapter, ArrayList<Integer> positions) {
        String query = text.toLowerCase(Locale.getDefault());
        adapter.clear();
        positions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toLowerCase(Locale.getDefault()).contains(query)) {
                positions.add(i);
                adapter.add(items.get(i));
            }
        }
    }
}
