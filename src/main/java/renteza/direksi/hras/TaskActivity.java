/*
 * Supplies TwoTabsActivity with the task screen's title, filter dialog and the fragment and label
 * of each of its two tabs, which the base class asks for while it builds the pager and when search
 * is chosen.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterTaskFragment;
import renteza.direksi.hras.fragment.ListTaskFragmet;
import renteza.direksi.hras.fragment.MyTaskFragment;

/**
 * Task screen: tab 0 the tasks to follow up, tab 1 the user's own tasks.
 */
public class TaskActivity extends TwoTabsActivity {

    @Override
    protected int titleRes() {
        return R.string.title_task;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterTaskFragment();
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? ListTaskFragmet.newInstance() : MyTaskFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        return position == 0 ? "Daftar Tugas" : "Tugas Ku";
    }
}
