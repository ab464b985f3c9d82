/*
 * Callback reporting that a WheelView's value changed from oldValue to newValue.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
