/*
 * Static helpers that each stand alone: small callback interfaces, a Parcelable map for Bundles,
 * string, number and grouping helpers for collections, and view, keyboard, dialog and app helpers.
 * No helper keeps state between calls. The dialog helpers are used in order, as Error.show does:
 * build with getAlertDialogBuilder, show the dialog, then colour its buttons with
 * ensureDialogButtonsTheme.
 */
package de.brilevia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.teccat.core.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** View, dialog, keyboard and collection helpers. */
public class Utils {

    /**
     * These are the callback shapes of this class: groupList and keyList take Function, while
     * groupTranslateListNotNull, layout and isEllipsize take the F types instead.
     */
    public interface Action0 { void perform(); }
    public interface Action<T> { void perform(T value); }
    public interface Action2<A, B> { void perform(A a, B b); }
    public interface Function<A, R> { R perform(A a); }

    /** Child view lookup by id. */
    public static class ViewHolder {
        /**
         * A null view gives null without a lookup; the result is cast to whatever view type the
         * caller assigns it to.
         */
        public static <T extends View> T get(View view, int id) {
            return view == null ? null : view.findViewById(id);
        }
    }

    /** A map that travels in a Bundle; keys and values are written with Parcel.writeValue. */
    public static class ParcelableMap<K, V> implements Parcelable {
        final Map<K, V> map;

        public ParcelableMap(Map<K, V> map) {
            this.map = map;
        }

        public static <K, V> Map<K, V> fromBundle(Bundle bundle, String key) {
            // A null bundle and a missing key both give null, so a map removed by toBundle reads
            // back as null.
            ParcelableMap<K, V> holder = bundle == null ? null : bundle.getParcelable(key);
            return holder == null ? null : holder.map;
        }

        public static <K, V> void toBundle(Map<K, V> map, Bundle bundle, String key) {
            // A null map removes the key, so a later fromBundle gives null rather than an older
            // map stored under that key.
            if (map == null) bundle.remove(key);
            else bundle.putParcelable(key, new ParcelableMap<>(map));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the entry count first, then key and value in turn; createFromParcel reads in
            // exactly this order, so both must change together. Every key and value must be a type
            // that Parcel.writeValue accepts, or writing throws.
            dest.writeInt(map.size());
            for (Map.Entry<K, V> entry : map.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }

        public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
            @Override
            public ParcelableMap createFromParcel(Parcel source) {
                // A LinkedHashMap keeps the order in which the entries were written, whatever kind
                // of map was parcelled.
                Map<Object, Object> map = new LinkedHashMap<>();
                // The loader of this class, rather than the system loader, is used to find the
                // app's own Parcelable classes inside the map.
                ClassLoader loader = ParcelableMap.class.getClassLoader();
                // Counts down from the written size. Java evaluates the put arguments left to
                // right, so the first readValue is the key and the second is the value; a size of
                // 0 gives an empty map.
                for (int i = source.readInt(); i > 0; i--)
                    map.put(source.readValue(loader), source.readValue(loader));
                return new ParcelableMap<>(map);
            }

            @Override
            public ParcelableMap[] newArray(int size) {
                return new ParcelableMap[size];
            }
        };
    }

    // ---- values and collections

    public static boolean nullSafeEquals(Object a, Object b) {
        return F.equals(a, b);
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return F.defaultIfNull(value, defaultValue);
    }

    public static <T> T defaultIfEquals(T value, T equalsValue, T defaultValue) {
        return F.defaultIfEquals(value, equalsValue, defaultValue);
    }

    public static Double toDouble(String value) {
        try {
            // Trims the text and turns a decimal comma into a point, so " 1,5 " gives 1.5; null,
            // and text that cannot be parsed, such as "1.234,5" (which becomes "1.234.5"), give
            // null.
            return value == null ? null : Double.valueOf(value.trim().replace(',', '.'));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static List<String> split(String value, String separator) {
        List<String> result = new ArrayList<>();
        // Quoting makes the separator literal, so "a | b" split on "|" gives [a, b]. String.split
        // drops trailing empty parts, so "a,,b," split on "," gives [a, , b]. A null or empty
        // value gives an empty list.
        if (value != null && value.length() > 0)
            for (String part : value.split(java.util.regex.Pattern.quote(separator)))
                result.add(part.trim());
        return result;
    }

    public static String join(Collection<?> values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null)
            for (Object value : values) {
                // The separator is added only once something has been written, so leading empty
                // strings get none: ["", "x"] joined with "," gives "x". Null values print as
                // "null", and a null collection gives "".
                if (sb.length() > 0) sb.append(separator);
                sb.append(value);
            }
        return sb.toString();
    }

    public static String joinNotNullOrEmpty(String separator, Object... values) {
        List<String> parts = new ArrayList<>();
        for (Object value : values)
            if (value != null && value.toString().length() > 0) parts.add(value.toString());
        return join(parts, separator);
    }

    public static <T, K> Map<K, List<T>> groupList(Collection<T> source, Function<T, K> key) {
        // Groups keep the order in which their keys were first seen, and items keep source order;
        // a null source gives an empty map.
        Map<K, List<T>> result = new LinkedHashMap<>();
        if (source != null)
            for (T item : source) {
                K k = key.perform(item);
                List<T> group = result.get(k);
                if (group == null) result.put(k, group = new ArrayList<>());
                group.add(item);
            }
        return result;
    }

    /** Groups the translated values by key; null values are left out. */
    public static <T, K, V> Map<K, List<V>> groupTranslateListNotNull(Collection<T> source, F.Function<T, K> key, F.Function<T, V> value, boolean sortedKeys) {
        // With sortedKeys the TreeMap orders keys naturally, so the keys must be mutually
        // Comparable and not null; without it, groups keep the order in which keys were first
        // seen.
        Map<K, List<V>> result = sortedKeys ? new TreeMap<K, List<V>>() : new LinkedHashMap<K, List<V>>();
        if (source != null)
            for (T item : source) {
                V v = value.perform(item);
                // The key function runs only for items whose value is kept, so an item with a null
                // value adds no group, not even an empty one.
                if (v == null) continue;
                K k = key.perform(item);
                List<V> group = result.get(k);
                if (group == null) result.put(k, group = new ArrayList<>());
                group.add(v);
            }
        return result;
    }

    /** Maps each item by its key (later items win). */
    public static <T, K> Map<K, T> keyList(Collection<T> source, Function<T, K> key) {
        Map<K, T> result = new LinkedHashMap<>();
        if (source != null)
            for (T item : source) result.put(key.perform(item), item);
        return result;
    }

    // ---- resources and views

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by the display density, e.g. 48 dp at density 2.0 gives 96.0; the result is not
        // rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params, such as one not yet added to a parent, is left unchanged.
        if (params == null) return;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Uses R.id.emptyView of the container as the list's empty view, with the given text. */
    public static void setEmptyView(View container, AdapterView<?> list, Integer textId) {
        View empty = container.findViewById(R.id.emptyView);
        // The text is set only when the empty view is a TextView and an id is given; the list is
        // linked whenever the view exists.
        if (empty instanceof TextView && textId != null) ((TextView) empty).setText(textId);
        if (list != null && empty != null) list.setEmptyView(empty);
    }

    public static int getCatalogItemIcon(ECatalogType type) {
        // Null and every type without its own case below get the car icon.
        if (type == null) return R.drawable.catalog_car_light;
        switch (type) {
            case Nkw: return R.drawable.catalog_truck_light;
            case Lcv: return R.drawable.catalog_van_light;
            case Motorcycle: return R.drawable.catalog_bike_light;
            case Universal: return R.drawable.catalog_univ_light;
            case Tools: return R.drawable.catalog_tools_light;
            default: return R.drawable.catalog_car_light;
        }
    }

    /** Calls the action once the text view is laid out. */
    public static void layout(final View root, final TextView text, final F.Action2<View, TextView> action) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the action run once, on the first global
                // layout after this call, instead of on every layout pass.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.perform(root, text);
            }
        });
    }

    /** Tells after layout whether the text is cut with an ellipsis. */
    public static void isEllipsize(final TextView text, final F.Action<Boolean> result) {
        layout(text, text, new F.Action2<View, TextView>() {
            @Override
            public void perform(View view, TextView textView) {
                Layout layout = textView.getLayout();
                boolean ellipsized = false;
                // True when any line was cut; a text view with no layout yet reports false.
                for (int i = 0; layout != null && i < layout.getLineCount(); i++)
                    if (layout.getEllipsisCount(i) > 0) ellipsized = true;
                result.perform(ellipsized);
            }
        });
    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean hasCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static FragmentManager getFragmentManager(Context context, View view) {
        Context c = view != null ? view.getContext() : context;
        // Prefers the view's context and unwraps ContextWrapper layers until it finds a
        // FragmentActivity; gives null when the chain ends without one.
        while (c instanceof ContextWrapper && !(c instanceof FragmentActivity))
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof FragmentActivity ? ((FragmentActivity) c).getSupportFragmentManager() : null;
    }

    // ---- keyboard, toast, dialogs, app

    public static void hideSoftKeyboard(Context context) {
        // Only an Activity can report its focused view; for other contexts, or an activity with no
        // focused view, the keyboard is left as it is.
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void postHideSoftKeyboard(final Context context, int delayMillis) {
        // Posting to the main looper runs the hide on the UI thread after the delay, whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyboard(context);
            }
        }, delayMillis);
    }

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** Gives the shown dialog's buttons the theme's accent colour. */
    public static void ensureDialogButtonsTheme(AlertDialog dialog, Resources resources) {
        // The accent colour is read from the dialog's own themed context; a result of 0 (no value
        // found, or transparent) leaves the buttons unchanged.
        TypedArray a = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, 0);
        a.recycle();
        if (color == 0) return;
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            // getButton gives null for buttons the dialog does not have, and for all of them
            // before the dialog is shown, so call this after show().
            Button button = dialog.getButton(which);
            if (button != null) button.setTextColor(color);
        }
    }

    /** Starts the app again from its start screen. */
    public static void restartApp(Context context) {
        TeccatApp.getAppContext().performStartup(context, true);
    }
}
