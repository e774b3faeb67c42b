/*
 * Fills a popover with a tabbed pager of two history lists, car history and article history, each
 * shown by a HistoryFragment configured through its argument Bundle. init inflates the layout,
 * creates both fragments from the app's history store, then builds the pager adapter over them and
 * links the tab indicator. showInPopover wraps the controller in HistoryHolder and shows it in a
 * Popover anchored to a view.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;
import de.brilevia.view.popup.HistoryAdapter;
import de.brilevia.view.popup.HistoryFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class History extends StatelessController {

    public History(AppContext appContext, ViewGroup container) {
        super(appContext, container);

        init();
    }

    HistoryAdapter adapter;
    ViewPager pager;
    TabLayout indicator;
    /**
     * Filled by addFragment in the order of the addList calls, which sets the page order: car
     * history first, articles second. The pager adapter is built over this list.
     */
    List<Fragment> fragments = new ArrayList<>(2);

    void init(){
        {
            LayoutInflater.from(this.getContext()).inflate(R.layout.quickmenu_history, container,true);

            // The car history is cast to ArrayList<String> to use the string-list overload, while
            // article history uses the LinkedHashMap overload. Both pass row layout 0 and the same
            // sort and clear button ids.
            addList((ArrayList<String>)appContext.getHistory().getAllHistory(de.brilevia.app.History.HistoryType.CAR), getString(R.string.textKTyp), R.layout.history_list, 0, BaseActivity.HISTORY_TAG_CAR, R.id.buttonSort, R.id.buttonClear);
            addList(appContext.getHistory().getAllArticleHistory(), getString(R.string.textArticles), R.layout.history_list, 0, BaseActivity.HISTORY_TAG_ARTICLE, R.id.buttonSort, R.id.buttonClear);

            // The context must be a FragmentActivity, otherwise this cast throws
            // ClassCastException. This runs after both addList calls, so the fragments exist when
            // the pager adapter is created.
            setViewPager(((FragmentActivity) getContext()).getSupportFragmentManager(), container);

        }
    }

    void setViewPager(FragmentManager fragmentManager, View view){
        adapter = new HistoryAdapter(fragmentManager, fragments);

        pager = view.findViewById(R.id.pagerHistory);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(0);

        indicator = view.findViewById(R.id.indicatorHistory);
        // Builds one tab per pager page from the pager's adapter.
        indicator.setupWithViewPager(pager);
        indicator.setVisibility(View.VISIBLE);

        notifyDataChanged();
    }

    private void notifyDataChanged(){

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }







    /**
     * Packs the title, tag, layout ids, button ids and the plain string list into the fragment's
     * arguments, then appends the fragment. The LinkedHashMap overload below differs only in
     * storing a serializable wrapper under HISTORY_TWOLINELIST_KEY instead of HISTORY_LIST_KEY.
     */
    HistoryFragment addList(ArrayList<String> list, String title, int layoutTextId, int rowTextId, int tag, int sortBtnResId, int clearBtnResId)
    {
        Bundle args = new Bundle();

        args.putString("HISTORY_TITLE_KEY", title);
        args.putInt("HISTORY_TAG_KEY", tag);
        args.putInt("HISTORY_RESLAYOUT_KEY", layoutTextId);
        args.putInt("HISTORY_RESITEM_KEY", rowTextId);
        args.putInt("HISTORY_BUTTONSORT_KEY", sortBtnResId);
        args.putInt("HISTORY_BUTTONCLEAR_KEY", clearBtnResId);
        args.putStringArrayList("HISTORY_LIST_KEY", list);

        HistoryFragment fragment = HistoryFragment.newInstance(args);

        addFragment(fragment);

        return fragment;
    }

    HistoryFragment addList(LinkedHashMap<String, String> list, String title, int layoutTextId, int rowTextId, int tag, int sortBtnResId, int clearBtnResId)
    {
        Bundle args = new Bundle();

        args.putString("HISTORY_TITLE_KEY", title);
        args.putInt("HISTORY_TAG_KEY", tag);
        args.putInt("HISTORY_RESLAYOUT_KEY", layoutTextId);
        args.putInt("HISTORY_RESITEM_KEY", rowTextId);
        args.putInt("HISTORY_BUTTONSORT_KEY", sortBtnResId);
        args.putInt("HISTORY_BUTTONCLEAR_KEY", clearBtnResId);
        args.putSerializable("HISTORY_TWOLINELIST_KEY", new F.SerializableWrapper<>(list));

        HistoryFragment fragment = HistoryFragment.newInstance(args);

        addFragment(fragment);

        return fragment;
    }

    void addFragment(Fragment f){

        this.fragments.add(f);
    }

    /**
     * Sizes the popover by converting width and height from dp to pixels, truncated to int; the
     * holder gets an empty argument Bundle.
     */
    public static void showInPopover(Context context, FragmentManager fm, int width, int height, ViewGroup parent, View anchor){
        ControllerFragment<History> holder = new HistoryHolder();

        Bundle data = new Bundle();
        holder.setArguments(data);

        Popover p = Popover.getInstance(
                context,
                fm,
                (int)Utils.convertDpToPixel(width, context),
                (int)Utils.convertDpToPixel(height, context));
        p.show(holder, context, parent, anchor, 1);
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Fragment wrapper that lets the popover host a History controller; createController builds it
     * on the container that ControllerFragment supplies.
     */
    public static class HistoryHolder extends ControllerFragment<History>{

        @Override
        protected History createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new History(appContext,container);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

        }
    }
}
