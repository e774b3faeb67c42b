/*
 * Loads the repair times for the vehicle type and sources passed in the intent extras and lists
 * them by their text. When the configuration allows it, a tap copies the tapped time into the
 * repair-times basket and saves the basket at once.
 */
package de.brilevia.modules.repairTimes.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.BasketRepairTime;
import de.brilevia.modules.basket.RepairTimesBasket;
import de.brilevia.modules.basket.repairTimes.RepairTimeKey;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.util.Utils;

/** The repair times of a vehicle or an article; a tapped time goes to the repair-times basket. */
public class RepairTimesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_viewer);
        final Bundle extras = getIntent().getExtras();
        // The "title" extra is rewritten from the "name" extra before anything else runs. The
        // extras must be present, or the getString call here throws.
        getIntent().putExtra("title", getString(R.string.textRepairTimes) + " - " + extras.getString("name"));
        final ListView list = findViewById(R.id.listView);
        final Integer kTypNr = F.getInteger(extras, "KTYPNR");
        new RequestDataLoader<>(new RepairTimesModule.GetRepairTimes_V1((ECatalogType) extras.getSerializable("catalogType"), kTypNr,
                extras.getIntegerArrayList("sources"), (Long) extras.getSerializable("GenArtNr"))).load(null, result -> {
            getAppContext().onException(result.Exception, this);
            // onException is handed the exception even when it is null. A failed load returns
            // before any adapter is set, so the list stays empty.
            if (result.Exception != null)
                return;
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, result.Data));
            // Without this permission no click listener is set, and taps on rows do nothing.
            if (getAppContext().getConfig().canAddRepairTimesToBasket())
                list.setOnItemClickListener((parent, view, position, id) -> addToBasket(result.Data.get(position), kTypNr, extras.getString("vehicleName")));
        });
    }

    /** The time goes to the repair-times basket under its source and vehicle. */
    void addToBasket(RepairTimesModule.RepairTime time, Integer kTypNr, String vehicleName) {
        BasketRepairTime item = new BasketRepairTime();
        // A Source of 2 selects one RepairTimeSource constant and every other value selects the
        // other. The vehicle name comes from the "vehicleName" extra, not from "name".
        item.Key = new RepairTimeKey(time.Source == 2 ? RepairTimeSource.AwDoc : RepairTimeSource.Autodata, kTypNr, vehicleName, null);
        item.Id = time.Id;
        item.Title = time.Title;
        item.Time = time.Time;
        item.Includes = time.Includes;
        RepairTimesBasket basket = BasketModule.get(getAppContext()).getRepairTimesBasket();
        basket.add(item);
        // save follows add so the new item is stored at once, not only held in memory.
        basket.save();
        Utils.showToast(this, R.string.textAddedToBasket);
    }
}
