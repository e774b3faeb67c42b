/*
 * Keeps a SwitchCompat in step with a boolean in the default shared preferences. The switch shows
 * the stored value, or the given default, and each toggle is written back and then reported to an
 * optional SwitchListener. Owners call pause and resume from their own lifecycle to detach and
 * reattach the change listener.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchPref implements CompoundButton.OnCheckedChangeListener
{
    private SwitchCompat mSwitch;
    protected final Context mContext;
    private String prefKey;
    private boolean defaultValue;
    private SwitchListener switchListener;

    /**
     * The listener is assigned only after the delegated constructor has bound the switch, so it is
     * not notified of a change made during construction.
     */
    public SwitchPref(Context mContext, SwitchCompat mSwitch, String key, SwitchListener listener, boolean defaultValue)
    {
        this(mContext, mSwitch, key, defaultValue);
        this.switchListener = listener;
    }

    public SwitchPref(Context context, SwitchCompat mSwitch, String key, boolean defaultValue)
    {
        mContext = context;
        prefKey = key;
        this.defaultValue = defaultValue;
        setSwitch(mSwitch);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).edit();
        editor.putBoolean(prefKey, isChecked);
        // commit writes synchronously, so isSwitchOn already returns the new value when the
        // listener is called.
        editor.commit();
        if( switchListener != null )
            switchListener.onCheckedListener(prefKey, isChecked);
    }

    public void resume()
    {
        mSwitch.setOnCheckedChangeListener(this);
        // Rereads the stored value to pick up changes made while paused; because the listener is
        // attached first, a differing value fires onCheckedChanged, which stores it again and
        // reports it.
        mSwitch.setChecked(isSwitchOn());
    }

    public void pause()
    {
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void setSwitch(SwitchCompat mSwitch)
    {
        if (this.mSwitch == mSwitch)
            return;
        if (this.mSwitch != null)
            this.mSwitch.setOnCheckedChangeListener(null);
        this.mSwitch = mSwitch;
        this.mSwitch.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so if the stored value differs from the
        // switch's state, the change handler runs and writes the same value back.
        this.mSwitch.setChecked(isSwitchOn());
    }

    public SwitchListener getSwitchListener() {
        return switchListener;
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public boolean isSwitchOn() {
        return PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getBoolean(prefKey, defaultValue);
    }

    public String getKey()
    {
        return prefKey;
    }

    public interface SwitchListener
    {
        void onCheckedListener(String key, boolean onOff);
    }
}
