// Stand-in for the WheelPicker fork's IWheelPicker: the wheels' interface (the app names it, calls nothing through it).
package com.aigestudio.wheelpicker;

public interface IWheelPicker {
}
