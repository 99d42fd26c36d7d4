/*
 * Lets the user pick a country calling code from a fixed list and returns it to the caller.
 * onCreate parses an embedded JSON string through JsonUtils into Countries. It then pushes the
 * list into the adapter that initContent built around the initial empty list. Each row shows a
 * name and a code, and a tap sends both back with RESULT_OK under the same extra keys
 * BindPhoneActivity reads. Pull to refresh only stops its spinner, because the list is never
 * reloaded.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavivik.account.R;
import com.quavivik.account.app.model.Countries;
import com.quavivik.account.app.model.Country;
import app.util.JsonUtils;

import app.activity.BaseActionBarActivity;
import app.activity.ItemClickListener;

import java.util.Collections;
import java.util.List;

public class CountrySelectListActivity extends BaseActionBarActivity implements ItemClickListener {
    public RecyclerView countryListView;
    /**
     * Starts empty so initContent can build the adapter before data exists; onCreate replaces it,
     * and onItemClick indexes this same list.
     */
    public List<Country> countries = Collections.emptyList();

    /**
     * Parses a JSON object whose data array holds entries with cName, eName, py, code and area,
     * then gives the list to the adapter. The cast relies on initContent having installed a
     * CountryAdapter first. Two entries share code "1", so choosing either returns the same code
     * with a different name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hj_account_bind_phone_select_country);
        // 国家列表直接以json写在代码中
        countries = JsonUtils.fromJson3("{\"data\":[{\"cName\":\"\u963f\u62c9\u4f2f\u8054\u5408\u914b\u957f\u56fd\",\"eName\":\"United Arab Emirates\",\"py\":\"a la bo lian he qiu zhang guo\",\"code\":\"971\",\"area\":\"AE\"},{\"cName\":\"\u963f\u6839\u5ef7\",\"eName\":\"Argentina\",\"py\":\"a gen ting\",\"code\":\"54\",\"area\":\"AR\"},{\"cName\":\"\u5965\u5730\u5229\",\"eName\":\"Austria\",\"py\":\"ao de li\",\"code\":\"43\",\"area\":\"AT\"},{\"cName\":\"\u6fb3\u5927\u5229\u4e9a\",\"eName\":\"Australia\",\"py\":\"ao da li ya\",\"code\":\"61\",\"area\":\"AU\"},{\"cName\":\"\u5fb7\u56fd\",\"eName\":\"German\",\"py\":\"de guo\",\"code\":\"49\",\"area\":\"DE\"},{\"cName\":\"\u4fc4\u7f57\u65af\",\"eName\":\"Russia\",\"py\":\"e luo si\",\"code\":\"7\",\"area\":\"RU\"},{\"cName\":\"\u6cd5\u56fd\",\"eName\":\"France\",\"py\":\"fa guo\",\"code\":\"33\",\"area\":\"FR\"},{\"cName\":\"\u83f2\u5f8b\u5bbe\",\"eName\":\"Philippines\",\"py\":\"fei lu bin\",\"code\":\"63\",\"area\":\"PH\"},{\"cName\":\"\u97e9\u56fd\",\"eName\":\"Korea\",\"py\":\"han guo\",\"code\":\"82\",\"area\":\"KR\"},{\"cName\":\"\u8377\u5170\",\"eName\":\"Netherlands\",\"py\":\"he lan\",\"code\":\"31\",\"area\":\"NL\"},{\"cName\":\"\u52a0\u62ff\u5927\",\"eName\":\"Canada\",\"py\":\"jia na da\",\"code\":\"1\",\"area\":\"CA\"},{\"cName\":\"\u67ec\u57d4\u5be8\",\"eName\":\"Cambodia\",\"py\":\"jian bu zhai\",\"code\":\"855\",\"area\":\"KH\"},{\"cName\":\"\u9a6c\u6765\u897f\u4e9a\",\"eName\":\"Malaysia\",\"py\":\"ma lai xi ya\",\"code\":\"60\",\"area\":\"MY\"},{\"cName\":\"\u7f8e\u56fd\",\"eName\":\"United States\",\"py\":\"mei guo\",\"code\":\"1\",\"area\":\"US\"},{\"cName\":\"\u7f05\u7538\",\"eName\":\"Myanmar\",\"py\":\"mian dian\",\"code\":\"95\",\"area\":\"MM\"},{\"cName\":\"\u58a8\u897f\u54e5\",\"eName\":\"Mexico\",\"py\":\"mo xi ge\",\"code\":\"52\",\"area\":\"MX\"},{\"cName\":\"\u65e5\u672c\",\"eName\":\"Japan\",\"py\":\"ri ben\",\"code\":\"81\",\"area\":\"JP\"},{\"cName\":\"\u745e\u58eb\",\"eName\":\"Switzerland\",\"py\":\"rui shi\",\"code\":\"41\",\"area\":\"CH\"},{\"cName\":\"\u4e2d\u56fd\u53f0\u6e7e\",\"eName\":\"Taiwan (China)\",\"py\":\"zhong guo tai wan\",\"code\":\"886\",\"area\":\"TW\"},{\"cName\":\"\u6cf0\u56fd\",\"eName\":\"Thailand\",\"py\":\"tai guo\",\"code\":\"66\",\"area\":\"TH\"},{\"cName\":\"\u897f\u73ed\u7259\",\"eName\":\"Spain\",\"py\":\"xi ban ya\",\"code\":\"34\",\"area\":\"ES\"},{\"cName\":\"\u65b0\u52a0\u5761\",\"eName\":\"Singapore\",\"py\":\"xin jia po\",\"code\":\"65\",\"area\":\"SG\"},{\"cName\":\"\u65b0\u897f\u5170\",\"eName\":\"New Zealand\",\"py\":\"xin xi lan\",\"code\":\"64\",\"area\":\"NZ\"},{\"cName\":\"\u610f\u5927\u5229\",\"eName\":\"Italy\",\"py\":\"yi da li\",\"code\":\"39\",\"area\":\"IT\"},{\"cName\":\"\u5370\u5ea6\",\"eName\":\"India\",\"py\":\"yin du\",\"code\":\"91\",\"area\":\"IN\"},{\"cName\":\"\u5370\u5ea6\u5c3c\u897f\u4e9a\",\"eName\":\"Indonesia\",\"py\":\"yin du ni xi ya\",\"code\":\"62\",\"area\":\"ID\"},{\"cName\":\"\u82f1\u56fd\",\"eName\":\"United Kingdom\",\"py\":\"ying guo\",\"code\":\"44\",\"area\":\"GB\"},{\"cName\":\"\u8d8a\u5357\",\"eName\":\"Vietnam\",\"py\":\"yue nan\",\"code\":\"84\",\"area\":\"VN\"},{\"cName\":\"\u4e2d\u56fd\u5927\u9646\",\"eName\":\"China\",\"py\":\"zhong guo\",\"code\":\"86\",\"area\":\"CN\"},{\"cName\":\"\u4e2d\u56fd\u6fb3\u95e8\",\"eName\":\"Macau (China)\",\"py\":\"zhong guo ao men\",\"code\":\"853\",\"area\":\"MO\"},{\"cName\":\"\u4e2d\u56fd\u9999\u6e2f\",\"eName\":\"Hong Kong (China)\",\"py\":\"zhong guo xiang gang\",\"code\":\"852\",\"area\":\"HK\"}]}", Countries.class).getCountries();
        ((CountryAdapter)countryListView.getAdapter()).setCountries(countries);
    }

    @Override
    public void initContent() {
        countryListView = findViewById(R.id.hj_account_country_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        countryListView.setLayoutManager(linearLayoutManager);
        final CountryAdapter countryAdapter = new CountryAdapter(countries, this);
        // The adapter keeps its own reference, so setCountries is what later swaps in the parsed
        // list.
        countryListView.setAdapter(countryAdapter);
        //下拉刷新
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.hj_account_country_list_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded; the spinner is simply ended at once.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hj_account_activity_country_selecet_list;
    }

    /**
     * Binds the country list to rows and forwards taps to the listener by position.
     */
    public static class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {
        public List<Country> countries;
        public ItemClickListener listener;

        public CountryAdapter(List<Country> data, ItemClickListener listener) {
            this.countries = data;
            this.listener = listener;
        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_account_list_item_country, parent, false);
            return new CountryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CountryViewHolder holder, final int position) {
            // The name comes from cName and the code is shown with "+ " before it, e.g. code "852"
            // shows as "+ 852".
            Country country = countries.get(position);
            holder.nameView.setText(country.getcName());
            holder.codeView.setText("+ " + country.getCode());
            if (null != listener) {
                // The handler captures the position at bind time; with a null listener, rows get
                // no click handler.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives 0, which equals its size anyway.
            return countries.isEmpty() ? 0 : countries.size();
        }


        public void setCountries(List<Country> countries) {
            this.countries = countries;
            // Redraws every row, since no per-item change is computed.
            notifyDataSetChanged();
        }
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView codeView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.hj_account_country_list_item_cname);
            codeView = itemView.findViewById(R.id.hj_account_country_list_item_cnum);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Uses the activity's list, which is the same list handed to the adapter, so the position
        // matches the tapped row.
        Country country = countries.get(position);
        // The code goes back without a plus; BindPhoneActivity adds one for display and sends it
        // plain.
        Intent intent = new Intent().putExtra("extra_bind_phone_country_name", country.getcName()).putExtra("extra_bind_phone_country_num", country.getCode());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out also reports RESULT_OK but with no extras, so the caller reads null for both
        // name and code.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
