/*
 * Lists the cities from a raw text resource and returns the one tapped. onCreate binds the views
 * and passes the lines parsed by readCitys to showCitys, which fills the list and sets the tap
 * handler. SelectCity2Activity overrides only showCitys, to show and return the area code as well.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the city names of res/raw/city.txt ("name,area code" a line). A tap returns result
 * code 1 with the name under "city".
 */
public class SelectCityActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.lv_city)
    ListView lv_city;

    /**
     * Names in list order, so a tapped position indexes it directly.
     */
    List<String> citys = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcity);
        ButterKnife.bind(this);
        tv_title.setText("选择城市");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(SelectCityActivity.this);
            }
        });
        showCitys(readCitys());
    }

    /**
     * Lists the names; SelectCity2Activity lists name and area code instead.
     */
    protected void showCitys(List<String[]> lines) {
        // Only the first field of each line is kept; a blank line still yields one empty name.
        for (String[] line : lines) {
            citys.add(line[0]);
        }
        lv_city.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, citys));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city", citys.get(position));
                // Result code 1 rather than RESULT_OK; callers test for 1.
                setResult(1, intent);
                AppManager.getAppManager().finishActivity(SelectCityActivity.this);
            }
        });
    }

    /**
     * 读取城市数据: each line of res/raw/city.txt split at the comma into name and area code.
     */
    protected List<String[]> readCitys() {
        List<String[]> lines = new ArrayList<String[]>();
        try {
            // Read as UTF-8, so non-ASCII names decode correctly whatever the platform default is.
            BufferedReader in = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Example: the line " A,01 " is trimmed and split into {"A", "01"}; a line with
                // more commas gives more fields, and only the first two are read.
                lines.add(line.trim().split(","));
            }
            in.close();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        }
        return lines;
    }
}
