/*
 * Shows the Eurotax main pictures for one vehicle. onCreate builds a State from the intent extras,
 * commits an EurotaxOptions fragment into the drawer container and starts getCarInfos. The
 * car-info list comes either from the extras or from an MGetCarInfo request for ktyp_id, and
 * State.setCarInfo picks the current entry from it. loadMainPicture then sets the title, fills the
 * pager and indicator, and hands the data to the options fragment. searchMmt and loadCarId are
 * called from outside this class; a chosen Mmt sets the graph type and opens EurotaxSubActivity
 * with the ids it needs.
 */
package de.brilevia.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.adapter.eurotax.EurotaxMainPictureAdapter;
import de.brilevia.method.eurotax.MGetCarInfo;
import de.brilevia.object.eurotax.CarInfo;
import de.brilevia.object.eurotax.Mmt;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.NavigationDrawerFragment;
import de.brilevia.ui.fragment.eurotax.EurotaxOptions;
import de.brilevia.util.Error;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.IconPageIndicator;
import de.brilevia.ws.WebServiceV4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EurotaxMainActivity extends BaseActivity
{
    /**
     * Holds the vehicle selection. Numeric fields are null when the bundle had no value or held
     * the -1 sentinel, so a real id of -1 cannot be told apart from a missing one.
     */
    static class State
    {
        Integer ktyp_id;
        Integer kherNr;
        Long carId;
        CarInfo carInfo;
        ArrayList<CarInfo> carInfos;
        GraphType  graphType;

        State(Bundle state)
        {
            if ( state == null )
                return;

            // Example: extras without KTYPNR make getInt return -1, which is read as null. A
            // missing graph type falls back to Mechanics.
            ktyp_id = Utils.defaultIfEquals( state.getInt("KTYPNR",-1), -1, null );
            kherNr = Utils.defaultIfEquals( state.getInt("KHERNR",-1), -1, null );
            carId = Utils.defaultIfEquals( state.getLong("CAR_ID",-1L), -1L, null );
            carInfos =  state.getParcelableArrayList("CAR_INFOS");
            graphType = (GraphType )Utils.defaultIfNull( state.getSerializable(GRAPH_TYPE_KEY), GraphType.Mechanics );

            // Resolves carInfo right away, so getCarInfos can skip the request when the extras
            // already carried the list.
            setCarInfo();
        }

        /**
         * A list with exactly one entry is taken whatever carId holds. Otherwise the first entry
         * whose CarID equals carId wins, and no match, no carId or no list leaves carInfo null.
         * Example: three entries and carId 7 select the entry with CarID 7.
         */
        void setCarInfo( )
        {
            carInfo = null;
            if ( carInfos != null )
            {
                if (  carInfos.size()  == 1 )
                    carInfo = carInfos.get( 0 );
                else
                if (  carId != null  )
                {
                    for (CarInfo info : carInfos)
                    {
                        if ( carId.equals( info.CarID ))
                        {
                            carInfo = info;
                            break;
                        }
                    }
                }
            }
         }

        /**
         * Writes the same keys the constructor reads, storing null numbers as -1 so they read back
         * as null.
         */
        public void toBundle( Bundle state )
        {
            state.putInt("KTYPNR", F.defaultIfNull( ktyp_id, -1 ));
            state.putInt("KHERNR", F.defaultIfNull( kherNr, -1 ));
            state.putLong("CAR_ID", F.defaultIfNull( carId, (long)-1 ));
            state.putParcelableArrayList("CAR_INFOS", carInfos);
            state.putSerializable(GRAPH_TYPE_KEY, graphType );
        }
    }

    /**
     * Extra keys; their strings match the literals State reads and writes, so changing one means
     * changing the other too.
     */
    static public final String KTYPNR_KEY = "KTYPNR";
    static public final String KHERNR_KEY = "KHERNR";
    static public final String CAR_ID_KEY = "CAR_ID";
    static public final String CAR_INFOS_KEY = "CAR_INFOS";
    static public final String GRAPH_TYPE_KEY = "GRAPH_TYPE";
    /**
     * The constant order matches the pager pages chosen in loadMainPicture: Mechanics 0, Body 1,
     * Interior 2.
     */
    public static enum GraphType implements Serializable { Mechanics, Body, Interior };


    ViewPager pager;
    NavigationDrawerFragment drawerFragment;
    State state;
    TMA_State tmaState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // tmaState prefers savedInstanceState when present, while State reads only the intent
        // extras.
        Bundle state = null;
        if ( getIntent() != null)
            state = getIntent().getExtras();
        tmaState = TMA_State.fromBundle( F.defaultIfNull( savedInstanceState, state ) );

        setContentView(R.layout.eurotax_main_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // State must exist before setControllerFragment, which reads its ids, graph type and
        // carInfo.
        this.state = new State( state );

        pager = findViewById(R.id.pager);
        // The options fragment is committed before startWorkers because loadMainPicture later
        // looks it up in frameContainer and casts it.
        setControllerFragment();

        drawerFragment = findViewById( R.id.drawer_layout );
        drawerFragment.setUp(
                findViewById( R.id.frameContainer ),
                this
        );

        // pager is assigned above because getCarInfos posts to it.
        startWorkers();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.eurotax, menu);
	 	return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
        // Ignores menu clicks while isVisible is false. Every other item, handled here or not, is
        // reported as consumed by returning true.
        if ( !isVisible )
            return false;

        if ( item != null )
        {
            if ( item.getItemId() == android.R.id.home)
            {
                finish();
                return true;
            }
            else
            if  ( item.getItemId() == R.id.action_eurotax )
            {
                toggleEurotaxController();
                return true;
            }
        }

        return true;
	}

    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        return true;
    }

    /**
     * Passes ktyp_id (as -1 when unknown), the graph type, the resolved carInfo (possibly null)
     * and a copy of tmaState to a new EurotaxOptions. This replaces any fragment already in
     * frameContainer; commit runs the transaction later, not at once.
     */
    void setControllerFragment()
    {
        Bundle args = new Bundle();
        args.putInt( KTYPNR_KEY, F.defaultIfNull( state.ktyp_id, -1 ) );
        args.putSerializable( GRAPH_TYPE_KEY, state.graphType );
        args.putParcelable( EurotaxOptions.CAR_INFO_KEY, state.carInfo );
        TMA_State.toBundle( tmaState.copy(), args );

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace( R.id.frameContainer, EurotaxOptions.newInstance( args ) );

        transaction.commit();
    }

    void toggleEurotaxController( )
    {
        if ( drawerFragment.isDrawerOpen() )
            drawerFragment.closeDrawer( 0 );
        else
        {
            drawerFragment.unlockDrawer();
            drawerFragment.openDrawer();
        }
    }

    /**
     * The drawer is closed in every case. An empty or null list stops there, a single result opens
     * directly, and several results go through selectMmt's dialog.
     */
    public void searchMmt( List<Mmt> results )
    {
        drawerFragment.closeDrawer( 0 );

        if ( results == null || results.isEmpty() )
            return;

        if ( results.size() == 1  )
            showMmt( results.get( 0 ) );
        else
            selectMmt(results, new Utils.Action<Mmt>()
            {
                @Override
                public void perform( Mmt result )
                {
                    showMmt( result );
                }
            });
    }

    /**
     * Needs a non-empty list, since the title comes from the first entry's SubDesc. Rows show
     * LinkDesc instead of the adapter's default text, and a tap dismisses the dialog before
     * handing the tapped Mmt to the callback.
     */
    void selectMmt( final List<Mmt> mmts, final Utils.Action<Mmt> callback )
    {
        AlertDialog.Builder builder = Utils.getAlertDialogBuilder( this );
        builder.setTitle( mmts.get( 0 ).SubDesc );

        final View content = View.inflate( this, R.layout.eurotax_mmt_selection, null );
        builder.setView( content );

        final AlertDialog dialog = builder.create();
        setDialog( dialog );

        Utils.ensureDialogButtonsTheme( dialog, getResources() );
        dialog.show();

        final ListView items = content.findViewById( R.id.listView );
        items.setAdapter( new ArrayAdapter<Mmt>( this, android.R.layout.simple_list_item_1,  mmts  )
        {
            @Override
            public View getView( int position, View convertView, ViewGroup parent )
            {
                View v = super.getView( position, convertView, parent );
                TextView t = v.findViewById( android.R.id.text1 );
                t.setText( mmts.get( position ).LinkDesc );
                return v;
            }
        });

        items.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                Mmt mmt = (Mmt) parent.getItemAtPosition(position);
                dialog.dismiss();

                callback.perform(mmt);
            }
        });

    }

    /**
     * Requires state.carInfo to be set, because both loadMainPicture and the MmtGrpID extra read
     * its fields. The new intent starts from all current extras and then overwrites the selection
     * keys, so EurotaxSubActivity also receives the values this activity was opened with.
     */
    void showMmt( Mmt mmt)
    {
        loadMainPicture( mmt, state.carInfo );

        Intent intent = new Intent(this, EurotaxSubActivity.class);
        intent.putExtras(getIntent().getExtras());

        intent.putExtra(EurotaxSubActivity.MMT_GRP_ID_KEY, state.carInfo.MmtGrpID);
        intent.putExtra(EurotaxSubActivity.KTYPNR_KEY, state.ktyp_id );
        intent.putExtra(EurotaxSubActivity.KHERNR_KEY, state.kherNr);
        intent.putExtra(EurotaxSubActivity.MAIN_GRAPHIC_ID_KEY, mmt.MainGraphicID);
        intent.putExtra(EurotaxSubActivity.GRAPHIC_LINK_KEY, mmt.MainGraphicLink);
        intent.putExtra(EurotaxSubActivity.SUB_GRAPHIC_ID_KEY, mmt.SubGraphicID);
        intent.putExtra(EurotaxSubActivity.SUB_GRAPHIC_LINK_KEY, mmt.SubGraphicLink);

        TMA_State.toIntent( tmaState.copy(), intent );

        startActivity(intent);
    }

    /**
     * The drawer is closed if open, carInfo is resolved again from the cached list, and the
     * pictures are rebuilt with the current graph type. With more than one cached entry, an id
     * with no match leaves carInfo null and loadMainPicture then does nothing.
     */
    public void loadCarId(Long carId)
    {
        if ( drawerFragment.isDrawerOpen() )
            drawerFragment.closeDrawer( 0 );

        state.carId = carId;
        state.setCarInfo();

        loadMainPicture( state.graphType, state.carInfo );
    }


    /**
     * Once the car infos are known, the pictures are shown for the graph type read from the
     * extras.
     */
    void startWorkers()
    {
        getCarInfos(new Utils.Action<List<CarInfo>>()
        {
            @Override
            public void perform(List<CarInfo> result)
            {
                loadMainPicture( state.graphType , state.carInfo );
            }
        });
    }

    /**
     * An already resolved carInfo skips the request and reuses the cached list. It is handed on
     * posted, as a loaded one is, so the options fragment committed in onCreate is in place.
     */
    void getCarInfos( final Utils.Action<List<CarInfo>> callback)
    {
        if ( state.carInfo != null )
        {
            pager.post( () -> callback.perform( state.carInfos ) );
            return;
        }

        // The request uses ktyp_id, which is null when the extras lacked it or held -1.
        new AsyncDataLoader<Void, List<CarInfo>>()
        {
            @Override
            protected List<CarInfo> run( Handler requestHandler, Void nullParam) throws Exception
            {
                return WebServiceV4.getInstance()
                            .getResponseData( new MGetCarInfo( state.ktyp_id ) );
            }
        }.load( null, new LoaderCallback<List<CarInfo>>()
        {
            @Override
            public void perform( F.AsyncResult<List<CarInfo>> asyncResult )
            {
                // On failure only the error is shown and the callback does not run, so no pictures
                // are loaded. A null Data keeps any earlier list but still calls back.
                if (asyncResult.Exception != null)
                    Error.show( getAppContext().getCode( asyncResult.Exception  ), EurotaxMainActivity.this );
                else
                {
                    if (asyncResult.Data != null)
                    {
                        // The cast requires the service to return an ArrayList, the type State
                        // keeps for putParcelableArrayList.
                        state.carInfos =  (ArrayList<CarInfo>)asyncResult.Data;
                        state.setCarInfo();
                    }

                    callback.perform( state.carInfos );
                }
            }
        } );
    }

    /**
     * Picks the graph type whose graphic file in carInfo equals the Mmt's MainGraphicFile, testing
     * Mechanics, then Interior, then Body; with no match state.graphType stays as it was. carInfo
     * must not be null here, because its fields are read before the overload's null check.
     */
    void loadMainPicture( final Mmt mmt, CarInfo carInfo)
    {
        if (Utils.nullSafeEquals(mmt.MainGraphicFile ,  carInfo.MechGraphicFile))
            state.graphType = GraphType.Mechanics;
        else
        if (Utils.nullSafeEquals(mmt.MainGraphicFile ,  carInfo.InteriorGraphicFile))
            state.graphType = GraphType.Interior;
        else
        if (Utils.nullSafeEquals(mmt.MainGraphicFile ,  carInfo.BodyGraphicFile))
            state.graphType = GraphType.Body;

        loadMainPicture( state.graphType , carInfo );
    }
    /**
     * Returns at once without a carInfo. The adapter is built from state.carInfo, while the title
     * and the options fragment use the parameter.
     */
    void loadMainPicture( final GraphType type, final CarInfo carInfo)
    {
        if ( carInfo == null )
            return;

        // Example: Manufacturer M and TypBez T give the resource text, a space and "M - T". An
        // empty Manufacturer leaves the current title unchanged, even when TypBez is set.
        String title = null;
        if (!TextUtils.isEmpty(carInfo.Manufacturer))
        {
            title = carInfo.Manufacturer;
            if (!TextUtils.isEmpty(carInfo.TypBez))
                title += " - " + carInfo.TypBez;
            title = getString( R.string.textEurotaxTitle ) + " " + title;
        }

        if ( title != null )
            setTitle( title );

        // A new adapter is set on every call, so the pages are rebuilt each time the car or graph
        // type changes.
        EurotaxMainPictureAdapter mainPictureAdapter = new EurotaxMainPictureAdapter(getSupportFragmentManager(), getIntent().getExtras(), state.carInfo, state.kherNr );
        pager.setAdapter(mainPictureAdapter);

        // Mechanics and a null type both map to page 0.
        int page = 0;
        if ( type != null )
        {
            switch (type)
            {
                case Body:
                    page = 1;
                    break;
                case Interior:
                    page = 2;
                    break;
            }
        }

        IconPageIndicator mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(pager, page);

        // The fragment committed in setControllerFragment receives the type, the chosen car and
        // the whole list, which keeps the options in step with the pictures.
        EurotaxOptions controlFragment = (EurotaxOptions) getSupportFragmentManager().findFragmentById( R.id.frameContainer );
        controlFragment.loadCarInfo( type, carInfo, state.carInfos );
    }
}
