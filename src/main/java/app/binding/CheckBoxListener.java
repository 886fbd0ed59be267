/*
 * Mirrors a CheckBox's checked state into a MutableLiveData: the constructor registers this object
 * as the box's listener, and each later toggle writes the new state until unbind.
 */
package app.binding;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;

public class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

    private final MutableLiveData<Boolean> liveData;
    private CheckBox checkBox;

    public CheckBoxListener(CheckBox checkBox, MutableLiveData<Boolean> liveData) {
        this.checkBox = checkBox;
        this.liveData = liveData;
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * This empties the box's single listener slot, so it also drops any listener set after this
     * one.
     */
    public void unbind() {
        checkBox.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        liveData.setValue(b);
    }
}
