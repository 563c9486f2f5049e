// Stand-in for the spinerdialog library's OnSpinerItemClick (in.galaxyofandroid.spinerdialog, not
// served): receives the item picked in a SpinnerDialog and its position in the original list.
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
