/*
 * Supplies the drop-down list for an instrument search box. The product dictionary is read from
 * preferences once, in the constructor. A filter turns typed text into a flat list of instruments,
 * which getView shows as rows of name and code. performFiltering builds that list, and
 * publishResults swaps it into instrumentsBeans and notifies observers. instrumentsBeans is set
 * only by the filter, so a filter pass must have published results before getCount or getItem is
 * called.
 */
package com.obbero.tiaojiandan.module.optional.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索关键字显示列表
 *
 */
public class SearchAdapter extends BaseAdapter implements Filterable {
    private Context context;

    /**
     * Matches currently shown; each published filter result replaces the whole list.
     */
    private List<DictionaryBean.DictionaryDataBean.InstrumentsBean> instrumentsBeans;
    /**
     * Full dictionary parsed from the stored JSON when the adapter is built.
     */
    private List<DictionaryBean.DictionaryDataBean> dictionaryDataBeans;
    /**
     * Copy of the dictionary list made on the first search and used for every later one; only the
     * list is copied, so the product and instrument objects are shared with dictionaryDataBeans.
     */
    private List<DictionaryBean.DictionaryDataBean> mFilterDictionaryDataBeans;
    /**
     * Created on the first getFilter call and returned on every later call.
     */
    private ArrayFilter mArrayFilter;

    public SearchAdapter(Context context) {
        String dictionaryJson = PreferenceUtils.getPrefString(context, "dictionaryJson", "");
        Gson gson = new Gson();
        dictionaryDataBeans = gson.fromJson(dictionaryJson, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        this.context = context;
    }

    @Override
    public int getCount() {
        // Size of the last published result.
        return instrumentsBeans.size();
    }

    @Override
    public DictionaryBean.DictionaryDataBean.InstrumentsBean getItem(int position) {
        return instrumentsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id points to different instruments after each new
        // filter result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row keeps its ViewHolder as its tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_search_result, null);
            holder.instrumentChineseNameTextView = convertView.findViewById(R.id.tv_instrument_chinese_name);
            holder.instrumentNameTextView = convertView.findViewById(R.id.tv_instrument_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The instrument's name goes into the Chinese-name view and its code into the name view.
        holder.instrumentChineseNameTextView.setText(instrumentsBeans.get(position).getName());
        holder.instrumentNameTextView.setText(instrumentsBeans.get(position).getCode());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mArrayFilter == null) {
            mArrayFilter = new ArrayFilter();
        }
        return mArrayFilter;
    }

    class ViewHolder {
        TextView instrumentChineseNameTextView;
        TextView instrumentNameTextView;
    }


    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The copy is taken once, so later searches do not see changes to dictionaryDataBeans.
            if (mFilterDictionaryDataBeans == null) {
                mFilterDictionaryDataBeans = new ArrayList<>(dictionaryDataBeans);
            }
            if (prefix == null || prefix.length() == 0) {
                // An empty prefix matches no instrument.
                List<DictionaryBean.DictionaryDataBean.InstrumentsBean> list = new ArrayList<>();
                results.values = list;
                results.count = list.size();
            } else {
                // Only the input is lower-cased here; the instrument codes are lower-cased below,
                // but nickey aliases are compared as stored.
                String prefixString = prefix.toString().toLowerCase();
                List<DictionaryBean.DictionaryDataBean.InstrumentsBean> values = new ArrayList<>();
                //遍历数据集合
                for (int i = 0; i < mFilterDictionaryDataBeans.size(); i++) {
                    //拿到数据
                    DictionaryBean.DictionaryDataBean dictionaryDataBean = mFilterDictionaryDataBeans.get(i);
                    // The nickey is split on commas into aliases, and an exact match with one
                    // alias adds every instrument of that product; for example, nickey "ab,cd"
                    // with input "cd" adds them all, while input "c" does not match an alias.
                    List<String> nicKeys = Arrays.asList(dictionaryDataBean.getNickey().split(","));
                    if (nicKeys.contains(prefixString)) {
                        values.addAll(dictionaryDataBean.getInstruments());
                        for (DictionaryBean.DictionaryDataBean.InstrumentsBean instrumentsBean : dictionaryDataBean.getInstruments()) {
                            // Each added instrument is stamped with its product's target, and
                            // because the objects are shared, the stamp stays on them after this
                            // search.
                            instrumentsBean.setTarget(dictionaryDataBean.getTarget());
                        }
                    } else {
                        // When no alias matches, an instrument is added only if its lower-cased
                        // code contains the input anywhere; for example, input "b21" matches code
                        // "rb2105".
                        for (int j = 0; j < dictionaryDataBean.getInstruments().size(); j++) {
                            if (dictionaryDataBean.getInstruments().get(j).getCode().toLowerCase().contains(prefixString)) {
                                dictionaryDataBean.getInstruments().get(j).setTarget(dictionaryDataBean.getTarget());
                                values.add(dictionaryDataBean.getInstruments().get(j));
                            }
                        }
                    }
                }
                results.values = values;
                results.count = values.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty result refreshes the list, while an empty one tells observers the data
            // is no longer valid.
            instrumentsBeans = (List<DictionaryBean.DictionaryDataBean.InstrumentsBean>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
