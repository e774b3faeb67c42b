/*
 * Shows the sub pictures of one main graphic as pager pages. onCreate builds a State from the
 * extras sent by EurotaxMainActivity.showMmt and calls startWorkers. getGraphicsSub returns the
 * list carried in the extras or requests it with MGetGraphicsSub. startWorkers then builds an
 * EurotaxPagerAdapter over that list and opens the page whose GraphicID equals the requested sub
 * graphic id. The adapter creates one EurotaxSubPicture per page and keeps it in its fragments
 * map, which onBackPressed uses to give the current page the first chance at the back key.
 */
package de.brilevia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.listener.BackPressedListener;
import de.brilevia.method.eurotax.MGetGraphicsSub;
import de.brilevia.object.eurotax.GraphicSub;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.eurotax.EurotaxSubPicture;
import de.brilevia.util.Error;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.CirclePageIndicator;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EurotaxSubActivity extends BaseActivity
{

    /**
     * Numbers missing from the bundle or equal to -1 become null, and toBundle writes null back as
     * -1. The string keys match the constants declared below.
     */
    static class State
    {
        String GraphicLink;
        Integer kherNr;
        Long subGraphicID;
        String subGraphicLink;
        ArrayList<GraphicSub> graphicSubs;
        Integer ktypNr;
        Long MmtGrpID;
        Long MainGraphicID;


        State(Bundle state)
        {
            if ( state == null )
                return;

            kherNr = Utils.defaultIfEquals( state.getInt("KHERNR",-1), -1, null );
            MmtGrpID = Utils.defaultIfEquals( state.getLong("MMT_GRP_ID",-1L), -1L, null );
            MainGraphicID = Utils.defaultIfEquals( state.getLong("MAIN_GRAPHIC_ID",-1L), -1L, null );
            GraphicLink = state.getString("GRAPHIC_LINK");
            graphicSubs =  state.getParcelableArrayList("GRAPHIC_SUBS");
            subGraphicID = Utils.defaultIfEquals( state.getLong("SUB_GRAPHIC_ID",-1L), -1L, null );
            subGraphicLink = state.getString("SUB_GRAPHIC_LINK");
            ktypNr = Utils.defaultIfEquals( state.getInt("KTYPNR",-1), -1, null );
        }

        public void toBundle(Bundle state)
        {
            state.putInt("KHERNR", F.defaultIfNull( kherNr, -1 ) );
            state.putLong("MMT_GRP_ID", F.defaultIfNull( MmtGrpID, (long)-1 ) );
            state.putLong("MAIN_GRAPHIC_ID", F.defaultIfNull( MainGraphicID, (long)-1 ) );
            state.putString("GRAPHIC_LINK", GraphicLink );
            state.putParcelableArrayList("GRAPHIC_SUBS", graphicSubs);
            state.putLong("SUB_GRAPHIC_ID", F.defaultIfNull( subGraphicID, (long)-1 ) );
            state.putString("SUB_GRAPHIC_LINK", subGraphicLink);
            state.putInt("KTYPNR", F.defaultIfNull( ktypNr, -1 ) );
        }
    }

    /**
     * Each position's fragment is created once per adapter and cached in fragments. The page whose
     * index equals selectedGraphicIndex is told to select selectedGraphicLink once its data has
     * loaded.
     */
    static class EurotaxPagerAdapter extends FragmentPagerAdapter
    {
        Map<Integer, EurotaxSubPicture> fragments = new LinkedHashMap<Integer, EurotaxSubPicture>();
        TMA_State tmaState;
        Bundle bundle;
        Long mmtGrpID;
        List<GraphicSub> graphicSubs;
        Integer ktypNr;
        Integer kher_nr;
        Integer selectedGraphicIndex;
        String selectedGraphicLink;

        public EurotaxPagerAdapter(FragmentManager fm, TMA_State tmaState, Long mmtGrpID, Integer ktypNr, Integer kher_nr, List<GraphicSub> subs, Bundle bundle  )
        {
            super( fm  );
            this.tmaState = tmaState;
            this.mmtGrpID = mmtGrpID;
            this.graphicSubs = subs;
            this.ktypNr = ktypNr;
            this.kher_nr = kher_nr;
            this.bundle = bundle;
        }

        /**
         * Must be called before the adapter is set on the pager, because the pager may ask for the
         * target page's fragment as soon as it has the adapter.
         */
        public void setSelectedGraphic( int i, String link )
        {
            selectedGraphicIndex = i;
            selectedGraphicLink = link;
        }

        @Override
        public Fragment getItem( final int position)
        {
            EurotaxSubPicture f = fragments. get( position );
            if ( f == null )
            {
                // position must be below graphicSubs.size(), which getCount reports to the pager.
                GraphicSub sub = graphicSubs.get( position );

                // Each page gets a copy of the activity's extras, so the page values added here
                // leave the shared bundle unchanged. The page also receives its own sub graphic,
                // its position and a copy of tmaState; a null mmtGrpID is stored as -1.
                Bundle state = new Bundle( this.bundle );
                state.putInt("KHERNR", kher_nr);
                state.putInt("KTYPNR", ktypNr);
                state.putParcelable("GRAPHIC_SUB", sub);
                state.putLong("MMT_GRP_ID", F.defaultIfNull( mmtGrpID, (long)-1) );
                state.putInt("the POSITION", position );

                TMA_State.toBundle( tmaState.copy(), state );

                f = EurotaxSubPicture.newInstance(state );
                if ( selectedGraphicIndex != null && selectedGraphicIndex.equals( position ) )
                {
                    // Cleared at once, so only the first fragment built for that position receives
                    // the hook.
                    selectedGraphicIndex = null;

                    final EurotaxSubPicture finalFragment = f;
                    // The hook removes itself after selecting the group, so the selection happens
                    // once even if the data loads again.
                    f.setOnSensLoaded(new Utils.Action0()
                    {
                        @Override
                        public void perform() {
                            finalFragment.selectGroup(selectedGraphicLink);
                            finalFragment.setOnSensLoaded(null);
                        }
                    });
                }
                fragments.put(position, f);
            }

            return f;
        }

        @Override
        public int getCount()
        {
            return graphicSubs.size();
        }
    }


    ViewPager pager;
    EurotaxPagerAdapter pagerAdapter;
    State state;
    TMA_State tmaState;

    static public final String KTYPNR_KEY = "KTYPNR";
    static public final String KHERNR_KEY = "KHERNR";
    static public final String MMT_GRP_ID_KEY = "MMT_GRP_ID";
    static public final String MAIN_GRAPHIC_ID_KEY = "MAIN_GRAPHIC_ID";
    static public final String GRAPHIC_LINK_KEY = "GRAPHIC_LINK";
    static public final String GRAPHIC_SUBS_KEY = "GRAPHIC_SUBS";
    static public final String SUB_GRAPHIC_ID_KEY = "SUB_GRAPHIC_ID";
    static public final String SUB_GRAPHIC_LINK_KEY = "SUB_GRAPHIC_LINK";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.eurotax_sub_activity );

        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        Bundle state = null;
        if ( getIntent() != null)
            state = getIntent().getExtras();
        tmaState = TMA_State.fromBundle( F.defaultIfNull( savedInstanceState, state ) );

        this.state = new State( state );

        pager = findViewById( R.id.pager );
        // pager must be assigned first, because when the extras already carry the list,
        // getGraphicsSub runs the callback synchronously inside this call.
        startWorkers();
    }

    @Override
    protected boolean showSearch()
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Clears the menu and returns false, so this screen shows no options menu.
        menu.clear();
        return false;
    }

    /**
     * Only fragments recorded in the adapter's fragments map are asked. A page that implements
     * BackPressedListener and returns true consumes the key; anything else falls back to the
     * default back behaviour.
     */
    @Override
    public void onBackPressed()
    {
        boolean handled = false;

        if ( pager != null )
        {
            EurotaxPagerAdapter adapter = this.pagerAdapter;
            if ( adapter != null )
            {
                Fragment fragment = adapter.fragments.get(pager.getCurrentItem());
                if ( fragment != null )
                    handled = ( fragment instanceof BackPressedListener ) && ((BackPressedListener)fragment).onBackPressed();
            }
        }
        if ( !handled )
            super.onBackPressed();

    }

    void startWorkers( )
    {
        getGraphicsSub( new Utils.Action<List<GraphicSub>>()
        {
            @Override
            public void perform( List<GraphicSub> gs )
            {
                // A null list, as after a failed request, leaves the pager without an adapter.
                if ( gs == null )
                    return;

                // Example: subGraphicID 42 found at index 2 makes page 2 current and has its
                // fragment select subGraphicLink. With no id or no match, the pager stays on page
                // 0.
                Integer index = null;
                if ( state.subGraphicID != null )
                {
                    for (int i=0; i<gs.size(); i++)
                    {
                        if ( gs.get(i).GraphicID.equals( state.subGraphicID )  )
                        {
                            index = i;
                            break;
                        }
                    }
                }

                pagerAdapter = new EurotaxPagerAdapter( getSupportFragmentManager(), tmaState, state.MmtGrpID, state.ktypNr, state.kherNr,  gs, getIntent().getExtras() );
                if ( index != null )
                    pagerAdapter.setSelectedGraphic(index, state.subGraphicLink);
                // setSelectedGraphic comes before setAdapter because setting the adapter can
                // already create the fragments that read the selection.
                pager.setAdapter( pagerAdapter );

                CirclePageIndicator indicator = findViewById(R.id.indicator);
                indicator.setViewPager( pager );

                if ( index != null )
                    pager.setCurrentItem( index );
            }
        } );
    }

    /**
     * Unlike the posted path in the main activity, the cached list is handed over synchronously.
     */
    void getGraphicsSub( final Utils.Action<List<GraphicSub>> callback )
    {
        if ( state.graphicSubs != null )
        {
            callback.perform( state.graphicSubs);
            return;
        }

        new AsyncDataLoader<Void, List<GraphicSub>>()
        {
            @Override
            protected List<GraphicSub> run( Handler requestHandler, Void nullParam) throws Exception
            {
                return WebServiceV4.getInstance()
                            .getResponseData( new MGetGraphicsSub( state.MmtGrpID, state.MainGraphicID, state.GraphicLink ) );
            }
        }.load( null, new LoaderCallback<List<GraphicSub>>()
        {
            @Override
            public void perform( F.AsyncResult<List<GraphicSub>> asyncResult )
            {
                // After an error the callback still runs with whatever Data holds; startWorkers
                // ignores a null list.
                if ( asyncResult.Exception != null )
                    Error.show( getAppContext().getCode( asyncResult.Exception  ), EurotaxSubActivity.this );

                // The cast needs the service result to be an ArrayList, the type State keeps for
                // putParcelableArrayList. progressBarVisibility(false) runs on both success and
                // failure.
                state.graphicSubs =  (ArrayList<GraphicSub>)asyncResult.Data;
                progressBarVisibility( false );
                callback.perform( state.graphicSubs);
            }
        } );
    }
}
