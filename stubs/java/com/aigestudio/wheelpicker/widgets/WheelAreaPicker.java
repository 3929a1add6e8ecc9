// Stand-in for the WheelPicker fork's WheelAreaPicker: province and city wheels over the asset area.json, written from the app's callers.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.model.AreaBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels side by side: the provinces of the asset "area.json" ({"citylist":[{"p":..,
 * "c":[{"n":..},..]},..]}, AreaBean's shape) and the cities of the chosen province. Choosing a
 * province shows its cities from the first one.
 */
public class WheelAreaPicker extends LinearLayout {

    private final List<AreaBean.CitylistBean> provinces;
    private final WheelPicker provinceWheel;
    private final WheelPicker cityWheel;

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provinces = readAreas(context);
        provinceWheel = new WheelPicker(context);
        cityWheel = new WheelPicker(context);
        addView(provinceWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(cityWheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        List<String> names = new ArrayList<>();
        for (AreaBean.CitylistBean province : provinces) {
            names.add(province.p);
        }
        provinceWheel.setData(names);
        showCities();
        provinceWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                showCities();
                cityWheel.setSelectedItemPosition(0, false);
            }
        });
    }

    private static List<AreaBean.CitylistBean> readAreas(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("area.json"), "UTF-8")) {
            return new Gson().fromJson(reader, AreaBean.class).citylist;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the asset area.json", e);
        }
    }

    private List<AreaBean.CitylistBean.CBean> cities() {
        return provinces.get(provinceWheel.getCurrentItemPosition()).c;
    }

    private void showCities() {
        List<String> names = new ArrayList<>();
        for (AreaBean.CitylistBean.CBean city : cities()) {
            names.add(city.n);
        }
        cityWheel.setData(names);
    }

    public String getProvince() {
        return provinces.get(provinceWheel.getCurrentItemPosition()).p;
    }

    public String getCity() {
        return cities().get(cityWheel.getCurrentItemPosition()).n;
    }
}
