package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses create the row views (createView) and
 * bind them (setupView); a tap on a row goes to onItemClick and the OnItemClickListener. One row
 * can be marked selected.
 */
public abstract class TecCat_RecyclerViewAdapter<T> extends RecyclerView.Adapter<TecCat_RecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    /** Holds a row view and caches the child views looked up in it. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> items;
    int selectedIndex = -1;
    OnItemClickListener<T> onItemClickListener;

    public TecCat_RecyclerViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract View createView(ViewGroup parent, int viewType);

    protected abstract void setupView(ViewHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The rows show the new items at once, whatever the flag: the drawer, which passes false,
     * tells the list again only when one of its rows is the selected one.
     */
    public void setItems(List<T> items, boolean notify) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Highest view type of this base class; subclasses number their own types above it. */
    public int getMaxViewType() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /** Marks the row at index as selected (View.setSelected), -1 for none. */
    public void setSelected(int index, boolean notify) {
        selectedIndex = index;
        if (notify)
            notifyDataSetChanged();
    }

    /** The holder of a row view created by this adapter. */
    public ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag();
    }

    /** A container for a row that hosts a controller. */
    public static View createContainerForListItem(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /** Informs the listener; subclasses may handle the tap first. */
    protected boolean onItemClick(View view, int position, T item) {
        if (onItemClickListener == null)
            return false;
        onItemClickListener.onItemClick(view, position, item);
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final T item = getItem(position);
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position, item);
            }
        });
        setupView(holder, position, item);
    }
}
