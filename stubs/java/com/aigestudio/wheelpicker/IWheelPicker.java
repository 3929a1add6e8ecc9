// Stand-in for the WheelPicker fork's IWheelPicker: the settings every wheel takes.
package com.aigestudio.wheelpicker;

import java.util.List;

public interface IWheelPicker {

    void setData(List data);

    List getData();

    void setVisibleItemCount(int count);

    void setSelectedItemTextColor(int color);

    void setItemTextSize(int size);

    void setCyclic(boolean cyclic);

    void setIndicator(boolean hasIndicator);

    void setIndicatorColor(int color);

    void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener);

    void setSelectedItemPosition(int position, boolean animated);

    int getCurrentItemPosition();
}
