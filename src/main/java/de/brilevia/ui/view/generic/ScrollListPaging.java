package de.brilevia.ui.view.generic;

import android.widget.AbsListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;

/**
 * Asks for the next page when the end of a list becomes visible. After a request it stays locked
 * until unLock; a request handler returning false (nothing requested) unlocks it at once.
 */
public class ScrollListPaging extends StatelessController {

    AbsListView listView;
    F.Function<Void, Boolean> onNextPageRequest;
    boolean locked;

    public ScrollListPaging(AppContext appContext, AbsListView listView) {
        super(appContext, listView);
        setListView(listView);
    }

    /** Moves the scroll watch to another list. */
    public void setListView(AbsListView listView) {
        if (this.listView != null)
            this.listView.setOnScrollListener(null);
        this.listView = listView;
        if (listView != null)
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount)
                        check();
                }
            });
    }

    public void setOnNextPageRequest(F.Function<Void, Boolean> onNextPageRequest) {
        this.onNextPageRequest = onNextPageRequest;
    }

    /** A handler without result counts as having requested a page. */
    public void setOnNextPageRequest(final F.Action<Void> onNextPageRequest) {
        this.onNextPageRequest = onNextPageRequest == null ? null : new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void v) {
                onNextPageRequest.perform(null);
                return true;
            }
        };
    }

    public void unLock() {
        locked = false;
    }

    /** Requests the next page if the end of the list is visible and no request is pending. */
    public void check() {
        if (locked || onNextPageRequest == null || listView == null)
            return;
        if (listView.getFirstVisiblePosition() + listView.getChildCount() < listView.getCount())
            return;
        locked = true;
        if (!Boolean.TRUE.equals(onNextPageRequest.perform(null)))
            locked = false;
    }

    @Override
    public void refresh() {
        check();
    }

    @Override
    protected void onDestroy() {
        setListView(null);
        onNextPageRequest = null;
    }
}
