package in.live.radiofm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.remote.asynctask.GetListDataTask;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.remote.model.CountryListData;
import in.live.radiofm.ui.adapters.HomeCountriesAdapter;
import in.live.radiofm.ui.dialogs.ListSortDialog;
import in.live.radiofm.ui.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every country from the server, filtered by the typed text and sorted by the choice made in
 * ListSortDialog; tapping a country opens its stations.
 */
public class CountriesActivity extends AppCompatActivity implements View.OnClickListener,
        HomeCountriesAdapter.ItemClickedListener, ListSortDialog.ItemClickListener {

    private List<CountryListData> mCountriesDataList = new ArrayList<>();
    private HomeCountriesAdapter mAdapter;
    private EditText mSearchEt;
    private GetListDataTask mGetListDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        mSearchEt = findViewById(R.id.id_countries_search_et);
        RecyclerView countryListRv = findViewById(R.id.id_countries_rv);
        countryListRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeCountriesAdapter(this, mCountriesDataList, true);
        mAdapter.setClickListener(this);
        countryListRv.setAdapter(mAdapter);
        findViewById(R.id.id_countries_sort_btn).setOnClickListener(this);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAdapter.getFilter().filter(s);
            }
        });

        if (NetworkAPIHandler.isNetworkAvailable(this)) {
            getCountries();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetListDataTask != null) {
            mGetListDataTask.cancelAsync();
        }
    }

    @Override
    public void onClick(View view) {
        ListSortDialog.newInstance("Country").show(getSupportFragmentManager(), "sort_countries");
    }

    @Override
    public void onItemClick(int pos) {
        sortList(pos);
    }

    @Override
    public void onItemClicked(Object item) {
        // As HomeFragment opens a tapped country.
        if (NetworkAPIHandler.isNetworkAvailable(this)) {
            if (item instanceof CountryListData) {
                Intent intent = new Intent(this, CountryStationsActivity.class);
                intent.putExtra(HomeFragment.ACT_COUNTRY_MODEL, (CountryListData) item);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Orders the list by the index of sort_dialog_items_countries: 0 name A-Z, 1 name Z-A,
     * 2 most stations first. The typed filter is applied again to the sorted list.
     */
    private void sortList(final int sortType) {
        Collections.sort(mCountriesDataList, new Comparator<CountryListData>() {
            @Override
            public int compare(CountryListData a, CountryListData b) {
                if (sortType == 2) {
                    return Integer.parseInt(b.getCountryStationCount()) - Integer.parseInt(a.getCountryStationCount());
                }
                int byName = a.getCountryName().compareToIgnoreCase(b.getCountryName());
                return sortType == 1 ? -byName : byName;
            }
        });
        mAdapter.setDataList(mCountriesDataList);
        mAdapter.getFilter().filter(mSearchEt.getText());
    }

    private void getCountries() {
        mGetListDataTask = new GetListDataTask("countries", "", new GetListDataTask.CallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String output) {
                // Country keys as in the home response; a bad response leaves the list empty.
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CountryListData model = new CountryListData();
                            model.setCountryCode(object.getString("cc"));
                            model.setCountryFlagImage(object.getString("image"));
                            model.setCountryStationCount(object.getString("total_radio_stations"));
                            model.setCountryName(object.getString("c_name"));
                            mCountriesDataList.add(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCountriesDataList.clear();
                }
                // The stored choice applies when the list arrives.
                sortList(PreferenceHelper.getCountrySortPref(CountriesActivity.this));
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
