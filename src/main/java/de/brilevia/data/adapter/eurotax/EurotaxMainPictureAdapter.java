/*
 * Supplies the three pages of the Eurotax main screen, one per graphic of a car: mechanics, body
 * and interior. Each page is a Page fragment that gets a copy of the screen's extras plus the
 * car's MMT group id and the file of its graphic. It runs an MSearchMmt request with them, lists
 * the returned Mmt records grouped by SubDesc, and on a click hands the chosen group's records to
 * EurotaxMainActivity.searchMmt. Page titles come from EurotaxMainActivity.GraphType by position,
 * icons from ICONS.
 */
package de.brilevia.data.adapter.eurotax;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.brilevia.app.TeccatApp;
import de.brilevia.method.eurotax.MSearchMmt;
import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.object.eurotax.Mmt;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.EurotaxMainActivity;
import de.brilevia.view.pagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the Eurotax main screen: the mechanics, body and interior graphic of one car.
 */
public class EurotaxMainPictureAdapter extends FragmentPagerAdapter implements IconPageIndicator.IconPagerAdapter {

    /**
     * The length of this array is the page count; getItem maps position 0 to the mechanics file
     * and 1 to the body file.
     */
    static final int[] ICONS = {R.drawable.eurotax_mechanics, R.drawable.eurotax_body, R.drawable.eurotax_interior};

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
        // Copying extras means the keys put below go into this page's own Bundle, so pages don't
        // overwrite each other's arguments.
        Bundle args = new Bundle(extras);
        args.putLong("MMT_GRP_ID", carInfo.MmtGrpID);
        // Position 2, and any higher position, takes the interior file.
        args.putString(Page.FILE_KEY, position == 0 ? carInfo.MechGraphicFile : position == 1 ? carInfo.BodyGraphicFile : carInfo.InteriorGraphicFile);
        Page page = new Page();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes GraphType's constants by position, so the position must be below their count.
        return EurotaxMainActivity.GraphType.values()[position].name();
    }

    @Override
    public int getIconResId(int index) {
        return ICONS[index];
    }

    /** A main graphic: its groups; a group hands its parts to the screen's MMT search result. */
    public static class Page extends Fragment {
        static final String FILE_KEY = "MAIN_GRAPHIC_FILE";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final ListView list = (ListView) inflater.inflate(R.layout.list_viewer, container, false);
            // The ListView is returned at once and filled in the loader's callback.
            new RequestDataLoader<>(new MSearchMmt(getArguments().getLong("MMT_GRP_ID"), getArguments().getString(FILE_KEY), null)).load(null, result -> {
                // Every result goes to onException; a result with an exception leaves the list
                // empty.
                TeccatApp.getAppContext().onException(result.Exception, getActivity());
                if (result.Exception != null)
                    return;
                // LinkedHashMap keeps groups in the order of their first record, e.g. records with
                // SubDesc A, B, A give rows A and B, with A holding two records.
                final Map<String, List<Mmt>> groups = new LinkedHashMap<>();
                for (Mmt mmt : result.Data)
                    groups.computeIfAbsent(mmt.SubDesc, k -> new ArrayList<>()).add(mmt);
                // names fixes the row order, so a clicked position maps back to its group key.
                final List<String> names = new ArrayList<>(groups.keySet());
                list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, names));
                // The cast requires the page to sit in an EurotaxMainActivity.
                list.setOnItemClickListener((parent, view, position, id) -> ((EurotaxMainActivity) getActivity()).searchMmt(groups.get(names.get(position))));
            });
            return list;
        }
    }
}
