/*
 * Shows cities and their districts as one flat list of header and district rows, and hands the
 * tapped district or districts back to the screen that opened it through static setters. The
 * intent extras "filterFragment", "isSettings", "sourceFragment" and "userType" choose the mode.
 * In some modes a tap sends one district and closes; in the others taps build a selection that a
 * tap may send at once or the confirm button sends later. onCreate fills the list in
 * setUpHeaderView before main builds the adapter, so the adapter gets the full list when it is
 * created.
 */
package com.priravia.insight.fragment.facilities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.activity.SettingsActivity;
import com.priravia.insight.adapter.SearchDistrictAdapter;
import com.priravia.insight.fragment.auth.RegisterFragment;
import com.priravia.insight.helper.LogUtil;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.model.ModelSearchDistrict;
import com.priravia.insight.model.location.City;
import com.priravia.insight.model.location.Districts;

import java.util.ArrayList;
import java.util.List;

public class SearchDistrictDialog extends AppCompatActivity implements RecyclerViewItemClickListener {

    private static final String TAG = "SearchDistrictDialog";

    private RecyclerView rv;
    private TextView tv_msg;
    private List<ModelSearchDistrict> list = new ArrayList<>();
    private SearchDistrictAdapter adp;

    private Button confirmButton;
    /**
     * Maps district id to district name. SparseArray.append replaces the value of an existing key,
     * so tapping the same district twice keeps a single entry.
     */
    private SparseArray<String> selectedDistricts;

    /**
     * Stays false when the intent has no extras. onItemClick reads it from the extras again.
     */
    boolean isSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_search_district);

        selectedDistricts = new SparseArray<>();

        findViewById();
        setUpHeaderView();
        main();
    }

    /**
     * Binds the views and sets the confirm button's visibility. In settings mode the button shows
     * only when userType is false. Otherwise it shows only when both sourceFragment and userType
     * are true. With no extras the button keeps its layout visibility.
     */
    private void findViewById() {
        rv = findViewById(R.id.rv);
        tv_msg = findViewById(R.id.tv_msg);
        confirmButton = findViewById(R.id.confirm_selection);
        confirmButton.setOnClickListener(onConfirmListener);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        boolean sourceFragment = bundle.getBoolean("sourceFragment");
        boolean userType = bundle.getBoolean("userType");
        isSettings = bundle.getBoolean("isSettings");

        if (isSettings) {
            if (userType) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (sourceFragment && userType)
                confirmButton.setVisibility(View.VISIBLE);
            else
                confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the whole selection to settings or to registration, depending on isSettings, then
     * closes. An empty selection is passed on as it is.
     */
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isSettings) {
                SettingsActivity.setAreaOfResidence(selectedDistricts);
                finish();
            } else {
                RegisterFragment.setAreaOfResidence(selectedDistricts);
                finish();
            }
        }
    };

    /**
     * Each city adds a header row (isHeader 1) followed by one row per district (isHeader 0)
     * carrying the city id, district id and coordinates. For example, cities with 3 and 0
     * districts give 1+3+1 = 5 rows. A city with no districts still gets its header.
     */
    private void setUpHeaderView() {
        List<City> cityList = LocationsManager.getInstance().getCities(this);

        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);

            ModelSearchDistrict header = new ModelSearchDistrict();
            header.setIsHeader(1);
            header.setStrHeader(city.getName());
            list.add(header);

            List<Districts> districts = LocationsManager.getInstance().getDistrictsByCityId(this, city.getId());
            if (districts.size() > 0) {
                for (int j = 0; j < districts.size(); j++) {
                    Districts district = districts.get(j);

                    ModelSearchDistrict data = new ModelSearchDistrict();

                    data.setIsHeader(0);
                    data.setStrFooter(district.getName());
                    data.setCityId(district.getCId());
                    data.setDistrictId(district.getId());
                    data.setLat(district.getLatitude());
                    data.setLng(district.getLongitude());

                    list.add(data);
                }
            }
        }
    }

    private void main() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);

        adp = new SearchDistrictAdapter(this, list);
        rv.setAdapter(adp);
        adp.setOnRecyclerViewItemClickListener(this);

        // The list is empty only when there are no cities, and then the message replaces the list.
        if (list.size() == 0) {
            tv_msg.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            tv_msg.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position indexes the flat list directly. A filter request sends one district and closes,
     * and the other extras are ignored. In settings mode with userType, or outside settings
     * without sourceFragment, one district is sent and the dialog closes. The remaining cases add
     * the district to the selection. Registration with userType false then sends the selection and
     * closes, so only the selecting modes with a visible button wait for confirm.
     */
    @Override
    public void onItemClick(int position, int flag, View v) {
        LogUtil.Print(TAG, "Position --> " + position);
        LogUtil.Print(TAG, "flag --> " + flag);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        boolean sourceFragment = bundle.getBoolean("sourceFragment");
        boolean userType = bundle.getBoolean("userType");
        isSettings = bundle.getBoolean("isSettings");

        // FilterFacilitiesFragment takes a single district, through its static fields.
        if (bundle.getBoolean("filterFragment")) {
            // The "" + concatenation turns the numeric id into the String the filter field holds.
            FilterFacilitiesFragment.selDistId = "" + list.get(position).getDistrictId();
            FilterFacilitiesFragment.dis_label.setText(list.get(position).getStrFooter());
            finish();
            return;
        }

        if (isSettings) {
            if (userType) {
                SettingsActivity.setDistrictParams("" + list.get(position).getStrFooter(), list.get(position).getDistrictId());
                finish();
            } else {
                selectedDistricts.append(list.get(position).getDistrictId(), list.get(position).getStrFooter());
            }
        } else {
            if (!sourceFragment) {
                FacilityTabFragment.setDistrictParams("" + list.get(position).getStrFooter(), list.get(position).getDistrictId());
                finish();
            } else {
                selectedDistricts.append(list.get(position).getDistrictId(), list.get(position).getStrFooter());

                if (!userType) {
                    RegisterFragment.setAreaOfResidence(selectedDistricts);
                    finish();
                }
            }
        }
    }
}
