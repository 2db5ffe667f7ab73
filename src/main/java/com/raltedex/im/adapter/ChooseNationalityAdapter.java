/*
 * Binds country options into rows that show a localized country name and the dialing code with a
 * "+" in front, and forwards row taps to the item-click callback. The language is read from
 * LanguageModel once and then cached for the life of the adapter.
 */
package com.raltedex.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.CountryDataOptionModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.utils.FViewBinder;

public class ChooseNationalityAdapter extends FSimpleRecyclerAdapter<CountryDataOptionModel> {
    private LanguageModel mLanguageCurrent;

    public ChooseNationalityAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindData(FRecyclerViewHolder<CountryDataOptionModel> holder, int position, final CountryDataOptionModel model) {
        TextView tvChooseCountry = (TextView) holder.get(R.id.tv_choose_country);
        TextView tvCountryAreaCode = (TextView) holder.get(R.id.tv_country_area_code);

        tvChooseCountry.setText(getLang(model));
        // Builds the code text by prefixing "+", so area code 86 is shown as "+86".
        FViewBinder.setTextViewVisibleOrGone(tvCountryAreaCode, "+" + String.valueOf(model.getArea_code()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    /**
     * Picks the English, simplified Chinese or traditional Chinese name to match the current
     * language.
     */
    private String getLang(CountryDataOptionModel model) {
        LanguageModel languageCurrent = getLanguageCurrent();
        if (LanguageModel.ENGLISH.equals(languageCurrent)) {
            return model.getName_en();
        } else if (LanguageModel.SIMPLIFIED_CHINESE.equals(languageCurrent)) {
            return model.getName_cn();
        } else if (LanguageModel.TRADITIONAL_CHINESE.equals(languageCurrent)) {
            return model.getName_hk();
        } else {
            // Any other language falls back to the simplified Chinese name.
            return model.getName_cn();
        }
    }

    private LanguageModel getLanguageCurrent() {
        // Read on the first bind and then cached, so a language change while this adapter exists
        // is not picked up.
        if (mLanguageCurrent == null) {
            mLanguageCurrent = LanguageModel.getCurrent(getContext());
        }
        return mLanguageCurrent;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_choose_nationality;
    }
}
