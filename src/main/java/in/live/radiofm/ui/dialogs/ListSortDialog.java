/*
 * A bottom sheet that lets the user pick a sort order for the list named by the string given to
 * newInstance. onCreate reads that string from the arguments. onViewCreated uses it to choose the
 * title and the preselected option from PreferenceHelper, then fills the option list. Tapping an
 * option only updates currentSortType. Apply writes the choice to the matching preference, logs an
 * analytics event and passes the index to the host activity through ItemClickListener. onAttach
 * requires the host to implement that interface.
 */
package in.live.radiofm.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.live.radiofm.R;
import in.live.radiofm.media.models.SortingModel;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.ui.adapters.SortingListAdapter;
import in.live.radiofm.utils.datalogs.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class ListSortDialog extends BottomSheetDialogFragment implements View.OnClickListener, SortingListAdapter.ItemClickedListener {

    /**
     * Bundle key shared by newInstance and onCreate; because the value travels in the fragment
     * arguments, it is still there when the framework re-creates the dialog.
     */
    private static String ARG_SORT = "arg_sort";
    private ItemClickListener mListener;
    /**
     * Sort target string: "Country" uses the country sort preference, and every other value uses
     * the station sort preference.
     */
    private String mSortData;

    private TextView mTitle;
    private ImageView mCloseDialog_iv;
    private Button mApply_btn;
    private RecyclerView mSortOptions_rv;
    private SortingListAdapter mAdapter;
    private List<SortingModel> mSortingList;
    /**
     * Index of the chosen option. It starts from the saved preference, is changed by onItemClicked
     * and is written back only when Apply is pressed.
     */
    private int currentSortType = 0;

    /**
     * The framework needs this empty constructor to re-create the dialog, so data is passed
     * through newInstance and the arguments bundle instead.
     */
    public ListSortDialog() {   // required default constructor
    }

    public static ListSortDialog newInstance(String sortData) {
        ListSortDialog listFragment = new ListSortDialog();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_SORT, sortData);
        listFragment.setArguments(bundle);

        return listFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSortData = getArguments().getString(ARG_SORT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_sorting_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitle = view.findViewById(R.id.tvTitle);
        mCloseDialog_iv = view.findViewById(R.id.ivClose);
        mSortOptions_rv = view.findViewById(R.id.rvList);
        mApply_btn = view.findViewById(R.id.btnApply);

        mCloseDialog_iv.setOnClickListener(this);
        mApply_btn.setOnClickListener(this);

        mSortOptions_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSortingList = new ArrayList<>();

        // Only "Country" differs here; "CountryStation", "Recommended", "Favorites", "Recent" and
        // any unlisted value all get the station title and the station sort preference.
        if (mSortData.equals("Country")) {

            mTitle.setText(getString(R.string.sort_country_dialog_title));
            currentSortType = PreferenceHelper.getCountrySortPref(getActivity());

        } else if (mSortData.equals("CountryStation")) {

            mTitle.setText(getString(R.string.sort_station_dialog_title));
            currentSortType = PreferenceHelper.getCountryStationSortPref(getActivity());

        } else if (mSortData.equals("Recommended")) {

            mTitle.setText(getString(R.string.sort_station_dialog_title));
            currentSortType = PreferenceHelper.getCountryStationSortPref(getActivity());

        } else if (mSortData.equals("Favorites")) {

            mTitle.setText(getString(R.string.sort_station_dialog_title));
            currentSortType = PreferenceHelper.getCountryStationSortPref(getActivity());

        } else if (mSortData.equals("Recent")) {

            mTitle.setText(getString(R.string.sort_station_dialog_title));
            currentSortType = PreferenceHelper.getCountryStationSortPref(getActivity());

        } else {
            mTitle.setText(getString(R.string.sort_station_dialog_title));
            currentSortType = PreferenceHelper.getCountryStationSortPref(getActivity());
        }

        // The adapter gets currentSortType so it can mark the preselected row; the list is still
        // empty at this point and is filled by setListData.
        mAdapter = new SortingListAdapter(getActivity(), currentSortType, mSortingList);
        mAdapter.setClickListener(this);
        mSortOptions_rv.setAdapter(mAdapter);

        // This must run after mAdapter is assigned, because setListData ends by calling
        // mAdapter.setDataList.
        setListData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Fails as soon as the dialog is attached to a host that cannot receive the result, rather
        // than when Apply is pressed.
        if (!(context instanceof ItemClickListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement ItemClickListener");
        }

        mListener = (ItemClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is not held by the dialog.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApply:

                // "Country" saves to the country preference and logs "Country". Every other target
                // saves to the station preference and logs "Stations".
                if (mSortData.equals("Country")) {
                    PreferenceHelper.setCountrySortPref(getActivity(), currentSortType);
                    FirebaseAnalyticsHelper.getInstance().sendSortEvent("Country");
                } else if (mSortData.equals("CountryStation")) {
                    PreferenceHelper.setCountryStationSortPref(getActivity(), currentSortType);
                    FirebaseAnalyticsHelper.getInstance().sendSortEvent("Stations");
                } else {
                    PreferenceHelper.setCountryStationSortPref(getActivity(), currentSortType);
                    FirebaseAnalyticsHelper.getInstance().sendSortEvent("Stations");
                }

                // The host receives the same index that was just saved. For example, tapping the
                // third option reports 2 if the adapter passes zero-based positions.
                mListener.onItemClick(currentSortType);
                dismissAllowingStateLoss();
                break;

            case R.id.ivClose:
                // Closing discards any option tapped since the dialog opened, because nothing was
                // written to the preferences.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onItemClicked(int pos) {
        // Only records the choice; nothing is saved until Apply.
        currentSortType = pos;
    }

    private void setListData() {
        String[] sortArray;

        // "Country" loads the country options; every other value, "Station" included, loads the
        // station options.
        if (mSortData.equals("Country")) {
            sortArray = getResources().getStringArray(R.array.sort_dialog_items_countries);
        } else if (mSortData.equals("Station")) {
            sortArray = getResources().getStringArray(R.array.sort_dialog_items_stations);
        } else {
            sortArray = getResources().getStringArray(R.array.sort_dialog_items_stations);
        }

        for (String sortName : sortArray) {
            // Every row starts unselected; which row appears chosen depends on the index given to
            // the adapter constructor.
            mSortingList.add(new SortingModel(sortName, false));
        }

        mAdapter.setDataList(mSortingList);
    }

    /**
     * Implemented by the host activity to receive the applied sort index.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
