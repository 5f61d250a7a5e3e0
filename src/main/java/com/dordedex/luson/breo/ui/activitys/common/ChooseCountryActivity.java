/*
 * Shows a searchable, letter-indexed list of countries and returns the one the user taps. The
 * countrys string array is parsed into SortModel entries holding a name and a code, plus a pinyin
 * string and an index letter. The entries are sorted with PinyinComparator. sourceDateList keeps
 * the full sorted set, and sortModels is the list the adapter displays, rewritten on every change
 * to the filter text. Touching a side bar letter scrolls to that letter's first row, and tapping a
 * row returns the name and code with RESULT_OK. initListeners builds the list, so it relies on the
 * views found in initData and the comparator made in initViews.
 */
package com.dordedex.luson.breo.ui.activitys.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.widget.sortlistview.CharacterParser;
import com.dordedex.luson.breo.widget.sortlistview.ClearEditText;
import com.dordedex.luson.breo.widget.sortlistview.PinyinComparator;
import com.dordedex.luson.breo.widget.sortlistview.SideBar;
import com.dordedex.luson.breo.widget.sortlistview.SortAdapter;
import com.dordedex.luson.breo.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChooseCountryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra keys: the left part of the entry (the name) goes under COUNTRY_NAME_KEY and the
     * right part (the code) under COUNTRY_CODE_KEY.
     */
    public static final String COUNTRY_NAME_KEY = "countryName.key";
    public static final String COUNTRY_CODE_KEY = "countryCode.key";
    public static final String COUNTRY_LIST_MAP_KEY = "countryListMap.key";
    private static final String TAG = "ChooseCountryActivity";
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private ListView sortListView;

    /**
     * The adapter is built on this same list object, so filterData changes it in place with clear
     * and addAll and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<SortModel> sortModels = new ArrayList<SortModel>();

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * The full sorted country set. It is never filtered, and every search starts again from it.
     */
    private ArrayList<SortModel> sourceDateList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_country;
    }

    @Override
    protected void initData() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.tvDialog);
        sortListView = (ListView) findViewById(R.id.lvcountry);
        mClearEditText = (ClearEditText) findViewById(R.id.cetFilter);

        sideBar.setTextView(dialog);

    }

    @Override
    protected void initViews() {
        pinyinComparator = new PinyinComparator();

    }

    @Override
    protected void initListeners() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no entry uses that letter, and the list is left where it
                // is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes sortModels, the currently filtered list, so it matches the
                // row the user sees.
                SortModel model = sortModels.get(position);
                Intent intent = new Intent();
                intent.putExtra(COUNTRY_NAME_KEY, model.getLeftData());
                intent.putExtra(COUNTRY_CODE_KEY, model.getRightData());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Clearing first means a repeated call does not add the countries twice.
        sourceDateList.clear();
        sourceDateList.addAll(filledData(getResources().getStringArray(R.array.countrys)));

        // 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        // sortModels gets a shallow copy, so clearing it in filterData never empties
        // sourceDateList.
        sortModels.addAll((ArrayList<SortModel>) sourceDateList.clone());
        adapter = new SortAdapter(this, sortModels);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Each array entry is split on "-". Part 0 is the name and part 1 is the code, and any further
     * parts are ignored. An entry without "-" throws on index 1. The first letter comes from the
     * first-character pinyin, or from the name itself when that is null. It is uppercased and kept
     * only if it is A–Z; for example, "f" becomes "F", while a digit or symbol becomes "#".
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            String[] dataSource = date[i].split("-");
            SortModel sortModel = new SortModel();
            sortModel.setLeftData(dataSource[0]);
            sortModel.setRightData(dataSource[1]);
            String firstChar = CharacterParser.getFirstCharPinyin(dataSource[0]);
            if (firstChar == null) {
                firstChar = dataSource[0];
            }
            String sortString = firstChar.substring(0, 1).toUpperCase(Locale.getDefault());

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
            } else {
                sortModel.setSortLetters("#");
            }
            sortModel.setPinyin(CharacterParser.getPinyin(dataSource[0]));
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        // An empty filter reuses sourceDateList itself. Sorting it again is harmless because it is
        // already sorted.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                String name = sortModel.getLeftData();
                // A row matches if its name contains the text (case-sensitive) or its pinyin
                // starts with the text (ignoring case). For example, "CH" matches a pinyin
                // beginning "ch".
                if (name.contains(filterStr) || sortModel.getPinyin().toLowerCase().startsWith(filterStr.toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        sortModels.clear();
        sortModels.addAll(filterDateList);
        adapter.notifyDataSetChanged();
    }
}
