/*
 * Variant of SelectCityActivity that keeps each line's name and area code together as a City and
 * returns the whole City instead of just the name.
 */
package com.lorvabex.supermai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lorvabex.supermai.application.AppManager;
import com.lorvabex.supermai.entity.City;
import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市 with its telephone area code (AreaUserActivity): the lines of res/raw/city.txt. A tap
 * returns result code 1 with the City under Contast.cityparam.
 */
public class SelectCity2Activity extends SelectCityActivity {
    /**
     * Kept parallel to the displayed names: both get one entry per line in the same order, so a
     * tapped position indexes the matching City.
     */
    List<City> cityList = new ArrayList<City>();

    @Override
    protected void showCitys(List<String[]> lines) {
        List<String> names = new ArrayList<String>();
        for (String[] line : lines) {
            City city = new City();
            city.setName(line[0]);
            // Reads line[1], so every line of city.txt must hold a comma; a line without one makes
            // this throw.
            city.setYcode(line[1]);
            cityList.add(city);
            names.add(line[0] + "  " + line[1]);
        }
        lv_city.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, names));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Contast.cityparam, cityList.get(position));
                intent.putExtras(bundle);
                // Result code 1, not RESULT_OK, so the caller must check for 1.
                setResult(1, intent);
                AppManager.getAppManager().finishActivity(SelectCity2Activity.this);
            }
        });
    }
}
