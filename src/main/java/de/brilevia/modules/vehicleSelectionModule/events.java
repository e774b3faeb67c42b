/*
 * Immutable argument objects for the selection's events. Each step class carries the picked item,
 * whether it was auto-selected and an image. The manufacturer class adds a chassis id, series and
 * model add a chassis id and a year, and the type adds only a year. The chassis and year classes
 * carry a single Integer, and the favourites class carries nothing. Of the shown senders,
 * ChassisFilterController posts the chassis args and VehicleSelectorFilters posts the favourites
 * args.
 */
package de.brilevia.modules.vehicleSelectionModule;

import de.brilevia.data.ImageDescriptor;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;

/**
 * Event args of the vehicle selection, posted on Events.getEvents(context); each class is the
 * event key. AutoSelected marks a selection the screen made itself (a single remaining row).
 */
public class events {

    /**
     * All fields are public and final, so the args cannot change after posting and every listener
     * sees the values the poster set.
     */
    public static class KHerSelectedEventArgs {
        public final KHer Data;
        public final Integer SelectedChassisId;
        public final boolean AutoSelected;
        public final ImageDescriptor Image;

        public KHerSelectedEventArgs(KHer data, Integer selectedChassisId, boolean autoSelected, ImageDescriptor image) {
            Data = data;
            SelectedChassisId = selectedChassisId;
            AutoSelected = autoSelected;
            Image = image;
        }
    }

    public static class SeriesSelectedEventArgs {
        public final KSeries Data;
        public final Integer SelectedChassisId;
        /**
         * Unlike the manufacturer args, series and model args also carry a year; both the id and
         * the year are boxed and may be null.
         */
        public final Integer SelectedYear;
        public final boolean AutoSelected;
        public final ImageDescriptor Image;

        public SeriesSelectedEventArgs(KSeries data, Integer selectedChassisId, Integer selectedYear, boolean autoSelected, ImageDescriptor image) {
            Data = data;
            SelectedChassisId = selectedChassisId;
            SelectedYear = selectedYear;
            AutoSelected = autoSelected;
            Image = image;
        }
    }

    public static class ModelSelectedEventArgs {
        public final KMod Data;
        public final Integer SelectedChassisId;
        public final Integer SelectedYear;
        public final boolean AutoSelected;
        public final ImageDescriptor Image;

        public ModelSelectedEventArgs(KMod data, Integer selectedChassisId, Integer selectedYear, boolean autoSelected, ImageDescriptor image) {
            Data = data;
            SelectedChassisId = selectedChassisId;
            SelectedYear = selectedYear;
            AutoSelected = autoSelected;
            Image = image;
        }
    }

    /**
     * The type args carry a year but no chassis id.
     */
    public static class TypeSelectedEventArgs {
        public final CatalogType Data;
        public final Integer SelectedYear;
        public final boolean AutoSelected;
        public final ImageDescriptor Image;

        public TypeSelectedEventArgs(CatalogType data, Integer selectedYear, boolean autoSelected, ImageDescriptor image) {
            Data = data;
            SelectedYear = selectedYear;
            AutoSelected = autoSelected;
            Image = image;
        }
    }

    /** The chassis filter changed; Data is the new chassis id (null: none). */
    public static class ChassisSelectedEventArgs {
        public final Integer Data;

        public ChassisSelectedEventArgs(Integer data) {
            Data = data;
        }
    }

    /** The year filter changed; Data is the new year (null: none). */
    public static class YearsSelectedEventArgs {
        public final Integer Data;

        public YearsSelectedEventArgs(Integer data) {
            Data = data;
        }
    }

    /** The favourites switch of the filter menu was toggled. */
    public static class FavouritesChangedEventArgs {
    }
}
