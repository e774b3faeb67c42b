package de.brilevia.data.adapter.eurotax;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.brilevia.object.eurotax.CarInfo;

/**
 * Pages of the Eurotax main screen: the mechanics, body and interior graphic of one car.
 */
public class EurotaxMainPictureAdapter extends FragmentPagerAdapter {

    final Bundle extras;
    final CarInfo carInfo;
    final Integer kherNr;

    public EurotaxMainPictureAdapter(FragmentManager fm, Bundle extras, CarInfo carInfo, Integer kherNr) {
        super(fm);
        this.extras = extras;
        this.carInfo = carInfo;
        this.kherNr = kherNr;
    }

    @Override
    public Fragment getItem(int position) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public int getCount() {
        throw new UnsupportedOperationException("not joined yet");
    }
}
