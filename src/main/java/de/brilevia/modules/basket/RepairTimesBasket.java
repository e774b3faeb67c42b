/*
 * Holds the repair-times basket as an in-memory list that the constructor fills from private
 * shared preferences. Items are added or removed one at a time, removed per vehicle by the source
 * and TecDoc id of their Key, or lose single includes. Each change stays in memory only until save
 * writes the whole list back as JSON under the same "items" key.
 */
package de.brilevia.modules.basket;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.brilevia.modules.basket.repairTimes.RepairTimeInclude;
import de.brilevia.modules.basket.repairTimes.RepairTimeSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The repair times collected for ordering, grouped by source and vehicle through their Key.
 */
public class RepairTimesBasket {
    private final List<BasketRepairTime> items = new ArrayList<>();
    private final SharedPreferences preferences;

    public RepairTimesBasket(Context context) {
        preferences = context.getSharedPreferences("RepairTimesBasket", Context.MODE_PRIVATE);
        // A missing entry falls back to "[]", so on first start the basket is empty.
        List<BasketRepairTime> saved = new Gson().fromJson(preferences.getString("items", "[]"), new TypeToken<List<BasketRepairTime>>() {}.getType());
        items.addAll(saved);
    }

    public void add(BasketRepairTime item) {
        items.add(item);
    }

    public Collection<BasketRepairTime> getItems() {
        return items;
    }

    public void remove(BasketRepairTime item) {
        // BasketRepairTime does not override equals, so only this very instance is removed.
        items.remove(item);
    }

    /**
     * Removes every repair time of the vehicle with this source and TecDoc id.
     */
    public void removeVehicle(RepairTimeSource source, Integer tecDocId) {
        for (Iterator<BasketRepairTime> itr = items.iterator(); itr.hasNext();) {
            BasketRepairTime item = itr.next();
            // Items without a Key are always kept. Objects.equals lets a null tecDocId match items
            // whose Key also has a null id.
            if (item.Key != null && item.Key.getSource() == source && Objects.equals(item.Key.getTecDocId(), tecDocId)) {
                itr.remove();
            }
        }
    }

    public void removeIncluded(BasketRepairTime item, RepairTimeInclude include) {
        if (item.Includes != null) {
            // RepairTimeInclude does not override equals either, so only the same include instance
            // is dropped.
            item.Includes.remove(include);
        }
    }

    /**
     * Stores the current items in the database.
     */
    public void save() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // nothing reports whether the write worked.
        preferences.edit().putString("items", new Gson().toJson(items)).apply();
    }
}
