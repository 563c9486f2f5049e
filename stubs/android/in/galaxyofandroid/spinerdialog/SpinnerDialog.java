// Stand-in for the spinerdialog library's SpinnerDialog (in.galaxyofandroid.spinerdialog, not
// served): a dialog listing the items under a search field. Typing keeps the items that contain
// the text (ignoring case); a tap reports the item and its position in the original list, then
// closes the dialog.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each showSpinerDialog call builds a new dialog over mItems as they are at that moment. The
 * cancellable and keyboard settings are read only while that dialog is built, so they must be set
 * before showSpinerDialog to take effect.
 */
public class SpinnerDialog {

    private final Activity mContext;
    private final ArrayList<String> mItems;
    private final String mTitle;
    private final String mCloseTitle;
    private OnSpinerItemClick mOnSpinerItemClick;
    private boolean mCancellable;
    private boolean mShowKeyboard;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle, String closeTitle) {
        mContext = activity;
        mItems = items;
        mTitle = dialogTitle;
        mCloseTitle = closeTitle;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        mOnSpinerItemClick = onSpinerItemClick;
    }

    public void setCancellable(boolean cancellable) {
        mCancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        mShowKeyboard = showKeyboard;
    }

    public void showSpinerDialog() {
        // Positions in mItems of the rows shown, in the same order as the adapter's items.
        final ArrayList<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());

        final EditText search = new EditText(mContext);
        search.setHint("Cari");
        search.setSingleLine(true);

        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        content.setPadding(padding, 0, padding, 0);
        content.addView(search);
        content.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(content)
                .setNegativeButton(mCloseTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(mCancellable);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int original = positions.get(position);
                mOnSpinerItemClick.onClick(mItems.get(original), original);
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
                filter(s.toString(), adapter, positions);
            }
        });
        filter("", adapter, positions);

        dialog.getWindow().setSoftInputMode(mShowKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    private void filter(String text, ArrayAdapter<String> adapter, ArrayList<Integer> positions) {
        String query = text.toLowerCase(Locale.getDefault());
        adapter.clear();
        positions.clear();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).toLowerCase(Locale.getDefault()).contains(query)) {
                positions.add(i);
                adapter.add(mItems.get(i));
            }
        }
    }
}
