// Stand-in for the picktime wheel's com.yxkhealth.physiotherapy.picktime.view.OnWheelChangedListener:
// told when the wheel's current item changes.
package com.yxkhealth.physiotherapy.picktime.view;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
