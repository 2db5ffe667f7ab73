/*
 * Lets the user pick a country from a list loaded from assets and returns the choice to the caller
 * as a result. Typing in the search box filters the list on each change by area code or by any of
 * three names. A query containing "ch" also appends two regional entries built by hand in
 * initData. Tapping a row sets RESULT_OK with the model under EXTRA_MODEL and finishes.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ChooseNationalityAdapter;
import com.raltedex.im.model.CountryDataOptionModel;
import com.raltedex.im.utils.AssetUtils;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChooseNationalityActivity extends BaseActivity
{
    /**
     * [{@link CountryDataOptionModel}]
     */
    public static final String EXTRA_MODEL = "extra_model";

    public static final int EXTRA_REQUEST_CHOOSE_NATIONALITY = 1;

    private ImageView iv_back;
    private FRecyclerView rv_content;
    private EditText et_content;

    private ChooseNationalityAdapter mAdapter;

    private CountryDataOptionModel mAreaHK;  //中国香港
    private CountryDataOptionModel mAreaTW; //中国台湾

    private List<CountryDataOptionModel> mListCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_nationality);
        initView();
        initData();
    }

    private void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_back.setOnClickListener(this);
        et_content.addTextChangedListener(inputWatcher);
    }

    private void initData()
    {
        mAdapter = new ChooseNationalityAdapter(getActivity());
        mAdapter.setItemClickCallback(new ItemClickCallback<CountryDataOptionModel>()
        {
            @Override
            public void onItemClick(int position, CountryDataOptionModel model, View view)
            {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_MODEL, model);
                // The caller gets the chosen model in the result intent under EXTRA_MODEL.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Also kept as the unfiltered source for every search.
        mListCountry = AssetUtils.getListCountry();
        mAdapter.getDataHolder().setData(mListCountry);
        rv_content.setAdapter(mAdapter);

        // These two entries are not taken from the asset list; updateSearchResult adds them to
        // results for some queries.
        mAreaHK = new CountryDataOptionModel();
        mAreaTW = new CountryDataOptionModel();

        mAreaHK.setArea_code(852);
        mAreaHK.setCountry_id(71);

        mAreaHK.setName_cn("中国香港");
        mAreaHK.setName_hk("中國香港");
        mAreaHK.setName_en("Hong Kong");

        mAreaTW.setArea_code(886);
        mAreaTW.setCountry_id(169);
        mAreaTW.setName_cn("中国台湾省");
        mAreaTW.setName_hk("中國臺灣省");
        mAreaTW.setName_en("Taiwan");
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        if (view == iv_back)
        {
            finish();
        }
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Each edit re-filters from the full list rather than narrowing the previous result.
            updateSearchResult();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void updateSearchResult()
    {
        String content = et_content.getText().toString();
        // Nothing is filtered when the asset list is missing or empty.
        if (FCollectionUtil.isEmpty(mListCountry))
        {
            return;
        }

        // With an empty query every area code contains the empty string, so the loop below also
        // collects every item and the final result is again the full list.
        if (TextUtils.isEmpty(content))
        {
            mAdapter.getDataHolder().setData(mListCountry);
        }

        List<CountryDataOptionModel> listResult = new ArrayList<>();

        int size = mListCountry.size();
        for (int i = 0; i < size; i++)
        {
            CountryDataOptionModel item = mListCountry.get(i);

            // A numeric query matches by substring of the code, e.g. the query "52" matches area
            // code 852.
            String strCode = String.valueOf(item.getArea_code());
            // Items matched by code skip the name checks, so each one is added once.
            if (strCode.contains(content))
            {
                listResult.add(item);
                continue;
            }

            String name_cn = item.getName_cn();
            String name_en = item.getName_en();
            String name_hk = item.getName_hk();

            // Names compare case-insensitively, and the else-if chain adds an item at most once
            // even when several names match.
            if (!TextUtils.isEmpty(name_cn) && name_cn.toLowerCase().contains(content.toLowerCase()))
            {
                listResult.add(item);
            } else if (!TextUtils.isEmpty(name_en) && name_en.toLowerCase().contains(content.toLowerCase()))
            {
                listResult.add(item);
            } else if (!TextUtils.isEmpty(name_hk) && name_hk.toLowerCase().contains(content.toLowerCase()))
            {
                listResult.add(item);
            }
        }

        // Any query containing "ch" passes this test, e.g. "chile" or "match"; the two hand-built
        // entries go at the end of the result.
        if (content.toLowerCase().contains("ch") || content.toLowerCase().contains("chi") || content.toLowerCase().contains("chin") || content.toLowerCase().contains("china"))
        {
            listResult.add(mAreaHK);
            listResult.add(mAreaTW);
        }

        mAdapter.getDataHolder().setData(listResult);
    }
}
