package de.brilevia.data.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceActivity.Header;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.brilevia.teccat.core.R;
import de.brilevia.ui.SwitchPref;

import java.util.List;

/**
 * Header list of a PreferenceActivity with three kinds of rows: categories (a header with neither
 * fragment nor intent), plain headers (title and summary) and switch headers. A switch header
 * carries its default in extras under "header_switch_default_value"; its key is the string
 * resource used as header id, and SwitchPref stores it in the default SharedPreferences.
 * The list is kept by reference, so refilling it and notifyDataSetChanged refresh the rows.
 */
public class PreferenceAdapter extends ArrayAdapter<Header>
{
    public static final String SWITCH_DEFAULT_VALUE = "header_switch_default_value";

    static final int TYPE_CATEGORY = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_SWITCH = 2;

    private final LayoutInflater inflater;
    private SwitchPref.SwitchListener switchListener;

    public PreferenceAdapter(Context context, List<Header> headers)
    {
        super(context, 0, headers);
        inflater = LayoutInflater.from(context);
    }

    public void setSwitchListener(SwitchPref.SwitchListener switchListener)
    {
        this.switchListener = switchListener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Switches first: on phones a switch header has no fragment either.
        Header header = getItem(position);
        if (header.extras != null && header.extras.containsKey(SWITCH_DEFAULT_VALUE))
            return TYPE_SWITCH;
        return header.fragment == null && header.intent == null ? TYPE_CATEGORY : TYPE_HEADER;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return getItemViewType(position) != TYPE_CATEGORY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Header header = getItem(position);
        int type = getItemViewType(position);
        Resources res = getContext().getResources();

        if (type == TYPE_CATEGORY)
        {
            TextView view = (TextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.preference_category, parent, false));
            view.setText(header.getTitle(res));
            return view;
        }

        View view = convertView != null ? convertView : inflater.inflate(type == TYPE_SWITCH
                ? R.layout.preference_header_switch : android.R.layout.simple_list_item_2, parent, false);

        TextView title = view.findViewById(android.R.id.text1);
        TextView summary = view.findViewById(android.R.id.text2);
        title.setText(header.getTitle(res));
        CharSequence summaryText = header.getSummary(res);
        summary.setText(summaryText);
        summary.setVisibility(TextUtils.isEmpty(summaryText) ? View.GONE : View.VISIBLE);

        if (type == TYPE_SWITCH)
        {
            // A new SwitchPref takes over the (possibly recycled) switch: it shows the stored
            // value and writes every change before telling the listener.
            new SwitchPref(getContext(), view.findViewById(R.id.header_switch),
                    getContext().getString((int) header.id), switchListener,
                    header.extras.getBoolean(SWITCH_DEFAULT_VALUE));
        }
        return view;
    }
}
