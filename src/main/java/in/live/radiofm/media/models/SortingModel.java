package in.live.radiofm.media.models;

/**
 * One row of the sort dialog: the option's label and whether it is ticked.
 */
public class SortingModel {

    private String mName;
    private boolean mSelected;

    public SortingModel(String name, boolean selected) {
        mName = name;
        mSelected = selected;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
