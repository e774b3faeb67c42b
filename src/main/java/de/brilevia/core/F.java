/*
 * Gathers callback interfaces, small holder classes and static helpers for views, values,
 * collections, bundles, dates and streams. Many helpers return null, false, 0, -1 or an empty
 * result on null input instead of throwing. filterAsync runs the filter on the shared AsyncTask
 * thread pool and posts the outcome to the main looper, wrapped in an AsyncResult so a failure
 * arrives as data rather than as a thrown exception.
 */
package de.brilevia.core;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

/** Small functional types and null-safe helpers used all over the app. */
public class F {

    public interface Action<T> { void perform(T value); }
    public interface Action2<A, B> { void perform(A a, B b); }
    public interface Action3<A, B, C> { void perform(A a, B b, C c); }
    /**
     * The ActionParam interfaces have the same method shapes as the Action ones but are separate
     * types, so a value of one cannot be passed where the other is expected.
     */
    public interface ActionParam<T> { void perform(T value); }
    public interface ActionParam2<A, B> { void perform(A a, B b); }
    public interface ActionParam3<A, B, C> { void perform(A a, B b, C c); }
    /**
     * Predicates in this class return Boolean, and only Boolean.TRUE counts as a match, so a null
     * result counts as false.
     */
    public interface Function<A, R> { R perform(A a); }
    public interface Function2<A, B, R> { R perform(A a, B b); }
    public interface Function3<A, B, C, R> { R perform(A a, B b, C c); }

    /**
     * Unlike the interfaces above, the callback may declare a checked exception type E.
     */
    public static abstract class ExceptionMethod<A, R, E extends Exception> {
        public abstract R perform(A args) throws E;
    }

    /** Null-safe invocation of actions. */
    public static class Actions {
        public static <T> void perform(Action<T> action, T value) {
            if (action != null) action.perform(value);
        }

        public static <A, B> void perform(Action2<A, B> action, A a, B b) {
            if (action != null) action.perform(a, b);
        }

        public static <A, B, C> void perform(Action3<A, B, C> action, A a, B b, C c) {
            if (action != null) action.perform(a, b, c);
        }
    }

    /** Result of a background action: the input, the data or the exception. */
    public static class AsyncResult<T> {
        /**
         * filterAsync fills this with the key the filter ran with, so the receiver can tell which
         * request the result belongs to.
         */
        public Object Input;
        public T Data;
        public Exception Exception;

        public AsyncResult() {
        }

        public AsyncResult(T data) {
            Data = data;
        }

        /**
         * Depends only on Exception, so Data may still be null on success.
         */
        public boolean isSuccessful() {
            return Exception == null;
        }
    }

    /** A Runnable that hands a fixed parameter to run(T). */
    public static abstract class RunnableParam<T> implements Runnable {
        final T param;

        public RunnableParam(T param) {
            this.param = param;
        }

        @Override
        public void run() {
            // Forwards the parameter fixed at construction.
            run(param);
        }

        protected abstract void run(T param);
    }

    /** An action that carries a tag for the one who performs it. */
    public static abstract class TaggedAction<T, Tag> implements Action<T> {
        public final Tag tag;

        public TaggedAction(Tag tag) {
            this.tag = tag;
        }
    }

    /** Puts a value of a generic type into a Bundle as Serializable. */
    public static class SerializableWrapper<T> implements Serializable {
        /**
         * Java serialization still fails at runtime if the wrapped value is not itself
         * serializable.
         */
        final T value;

        public SerializableWrapper(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }

    /**
     * Shared by every background call in this class.
     */
    static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    // ---- views

    /** Returns true when the visibility changed. */
    public static boolean setViewVisibility(View view, int visibility) {
        // When the visibility is unchanged, setVisibility is not called and false is returned.
        if (view == null || view.getVisibility() == visibility) return false;
        view.setVisibility(visibility);
        return true;
    }

    /**
     * false maps to GONE, not INVISIBLE, so the hidden view gives up its layout space.
     */
    public static boolean setViewVisibility(View view, boolean visible) {
        return setViewVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) return;
        // The text is set even when the view is then hidden, so null or empty text also clears the
        // old text.
        view.setText(text);
        setViewVisibility(view, text != null && text.length() > 0);
    }

    public static void setTextOrHide(TextView view, Object value) {
        setTextOrHide(view, (CharSequence) toString(value));
    }

    public static void setUnderline(TextView view, boolean underline) {
        int flags = view.getPaintFlags();
        // OR adds the underline flag and AND-NOT removes it, leaving the other paint flags as they
        // were.
        view.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setBold(TextView view, boolean bold) {
        // Built from the current typeface, so the font family stays and only the style changes.
        view.setTypeface(Typeface.create(view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public static int convertDpToPixel(Context context, int dp) {
        // Scales by the display density and then truncates: 5dp at density 1.5 gives 7.5, which
        // becomes 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        // Any failure, including an unknown package name, gives null.
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception ex) {
            return null;
        }
    }

    // ---- values

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String defaultIfNullOrEmpty(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    public static <T> T defaultIfEquals(T value, T equalsValue, T defaultValue) {
        // Uses the null-safe equals below, so defaultIfEquals(0, 0, 5) gives 5 and
        // defaultIfEquals(null, null, 5) also gives 5.
        return equals(value, equalsValue) ? defaultValue : value;
    }

    public static boolean equals(Object a, Object b) {
        // Two nulls count as equal, and one null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] value) {
        return value == null || value.length == 0;
    }

    public static int count(Collection<?> value) {
        return value == null ? 0 : value.size();
    }

    public static int count(Object[] value) {
        return value == null ? 0 : value.length;
    }

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    /** Numbers and numeric text become an Integer; anything else gives null. */
    public static Integer toInteger(Object value) {
        if (value == null) return null;
        // Numbers are truncated by intValue, so 3.9 gives 3.
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            // Trimmed first, so " 42 " gives 42, while "4.5" or "abc" fail parsing and give null.
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static boolean isValidUrl(String url) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static <E extends Enum<E>> E getEnumValue(Class<E> cls, String name) {
        if (name == null) return null;
        try {
            // The name must equal the constant's name exactly, case included; otherwise the result
            // is null.
            return Enum.valueOf(cls, name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public static boolean isInstance(ComponentName component, Object object) {
        if (component == null || object == null) return false;
        try {
            // Resolves the class by name and tests the object against it; an unknown class name
            // gives false.
            return Class.forName(component.getClassName()).isInstance(object);
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public static <A extends Annotation> A getAnnotation(String className, Class<A> annotation) {
        try {
            // Gives null on any failure and also when the class lacks the annotation.
            return Class.forName(className).getAnnotation(annotation);
        } catch (Exception ex) {
            return null;
        }
    }

    // ---- collections

    public static <T> T get(List<T> list, int index) {
        // An index out of range gives null, which cannot be told apart from a stored null element.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <K, V> V get(Map<K, V> map, Object key) {
        return map == null ? null : map.get(key);
    }

    public static boolean containsKey(Map<?, ?> map, Object key) {
        return map != null && map.containsKey(key);
    }

    /** Adds all of source to target; true when something was added. */
    public static <T> boolean addAll(Collection<? extends T> source, Collection<T> target) {
        // addAll reports whether the target changed, so adding only duplicates to a Set gives
        // false.
        return source != null && target != null && target.addAll(source);
    }

    public static <T> int indexOf(List<T> list, Object argument, Function2<T, Object, Boolean> predicate) {
        // A null list gives -1, and the first matching index is returned.
        for (int i = 0; list != null && i < list.size(); i++)
            if (Boolean.TRUE.equals(predicate.perform(list.get(i), argument))) return i;
        return -1;
    }

    public static <A, B> List<B> translateNotNull(Collection<A> source, Function<A, B> translate) {
        // Never returns null; a null source gives an empty list, and null translations are
        // dropped.
        List<B> result = new ArrayList<>();
        if (source != null)
            for (A item : source) {
                B value = translate.perform(item);
                if (value != null) result.add(value);
            }
        return result;
    }

    public static <T, K> Map<K, List<T>> groupList(Collection<T> source, Function<T, K> key) {
        // A LinkedHashMap keeps the groups in first-seen key order: items 1, 2, 3 with keys a, b,
        // a give {a:[1,3], b:[2]}.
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

    /** Removes every entry for which the predicate gives true; null values are skipped. */
    public static <K, V> void remove(Map<K, V> map, Object argument, Function3<K, V, Object, Boolean> predicate) {
        if (map == null) return;
        // Locks on the map object itself, so it only excludes other code that synchronizes on the
        // same map.
        synchronized (map) {
            for (Iterator<Map.Entry<K, V>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<K, V> entry = it.next();
                // Removal goes through the iterator so the iteration does not fail with a
                // ConcurrentModificationException.
                if (entry.getValue() != null && Boolean.TRUE.equals(predicate.perform(entry.getKey(), entry.getValue(), argument)))
                    it.remove();
            }
        }
    }

    /** Filters in the background and delivers the list on the main thread. */
    public static <T, K> void filterAsync(final List<T> list, final K key, final Function2<T, K, Boolean> predicate, final Action<AsyncResult<List<T>>> completed) {
        // Bound to the main looper, not to the caller's thread, so completed always runs on the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final AsyncResult<List<T>> result = new AsyncResult<>();
                // Set before the try, so the key is present even when the filter throws.
                result.Input = key;
                try {
                    List<T> data = new ArrayList<>();
                    if (list != null)
                        for (T item : list)
                            if (Boolean.TRUE.equals(predicate.perform(item, key))) data.add(item);
                    result.Data = data;
                } catch (Exception ex) {
                    // Data stays null when the filter fails partway.
                    result.Exception = ex;
                }
                // The result is posted on success and on failure alike.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Actions.perform(completed, result);
                    }
                });
            }
        });
    }

    // ---- bundles

    public static void putInteger(Bundle bundle, String key, Integer value) {
        // Removing the key for null makes getInteger return its default later.
        if (value == null) bundle.remove(key);
        else bundle.putInt(key, value);
    }

    public static Integer getInteger(Bundle bundle, String key) {
        return getInteger(bundle, key, null);
    }

    public static Integer getInteger(Bundle bundle, String key, Integer defaultValue) {
        // The containsKey check tells an absent key apart from a stored 0, which getInt alone
        // would return for both.
        return bundle != null && bundle.containsKey(key) ? (Integer) bundle.getInt(key) : defaultValue;
    }

    // ---- dates

    /** Month is zero based and lenient (month 13 is January of the next year). */
    public static Date getDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, so the result is local midnight instead of carrying the
        // current time of day.
        calendar.clear();
        // Lenient in days too: day 0 rolls back to the last day of the previous month.
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public static Calendar getDateCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone, which also decides the calendar day in equalsDate.
        calendar.setTime(date);
        return calendar;
    }

    public static boolean equalsDate(Date a, Date b) {
        // Null equals only null.
        if (a == null || b == null) return a == b;
        Calendar ca = getDateCalendar(a), cb = getDateCalendar(b);
        // Compares year and day of year only, so two times on the same local day are equal.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static String getCurrentDateUTC(String pattern) {
        // Locale.US keeps digits and names the same whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // ---- io

    public static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 (or 0). The stream is not closed here, so the caller keeps
        // ownership of it.
        for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // Decodes only after all bytes are collected, so multi-byte characters split across buffer
        // reads stay intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void appendToXml(XmlSerializer serializer, String tag, Object value) throws IOException {
        // Uses an empty namespace, and a null value becomes an empty element.
        serializer.startTag("", tag);
        serializer.text(value == null ? "" : value.toString());
        serializer.endTag("", tag);
    }
}
