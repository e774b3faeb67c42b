/*
 * Shows a paged article list beside a filter panel, split side by side on tablets and placed in a
 * side menu on phones. All changing data lives in the State object: the request (page index,
 * selected filters) and the accumulated result, both written to and read from a Bundle. refresh
 * loads the first page only when no result is held and otherwise redraws what is held. Scrolling
 * asks loadNextPage for further pages, whose data is merged into the held result. A filter change
 * clears the result, resets the page index and copies the filter selections into the request
 * before reloading.
 */
package de.brilevia.modules.articles.universalArticleList;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.articles.ArticlesModule;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.articleList.ArticleListHelper;
import de.brilevia.ui.view.articleList.ArticleListViewer;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.ui.view.splitLayout.MasterSlaveLayoutSwipe;
import de.brilevia.ui.view.splitLayout.SideMenuLayout;
import de.brilevia.ui.view.splitLayout.SplitLayout;

import java.util.List;

public class UniversalArticleList extends AndroidAwareController<UniversalArticleList.State>
{
	private ScrollListPaging paging;
	private ArticleListViewer viewer;
	private UniversalArticleListFilters filters;
	private IDataLoader<UniversalArticleListRequest, UniversalArticleListResult> dataLoader;

	public UniversalArticleList(AppContext appContext, ViewGroup container, Bundle arguments, AndroidAware androidAware )
	{
		super(appContext, container, arguments, State.class, androidAware);
		init();
	}

	@Override
	protected void onDestroy()
	{
		// Pending loads are cancelled before the child controllers that their callbacks use are
		// destroyed.
		DataLoader.cancel(dataLoader);
		Controller.destroy(viewer);
		Controller.destroy(paging);
		Controller.destroy(filters);
	}

	private void init()
	{
		ViewDataLoader.wrapContainer(R.layout.article_list_controller, container);

		SplitLayout splitLayout;
		if (appContext.getConfig().isTablet())
		{
			// tablet, do split screen
			splitLayout = new MasterSlaveLayoutSwipe(appContext, (ViewGroup) container.findViewById(R.id.content));

		}
		else
		{
			// smartphone, do "side menu"
			splitLayout = new SideMenuLayout(appContext, (ViewGroup) container.findViewById(R.id.content), Gravity.END, R.drawable.ic_action_filter_light);
			registerComponent(splitLayout);
		}

		// The split layout's first view hosts the list and its second view hosts the filters.
		viewer = new ArticleListViewer(appContext, splitLayout.getFirstView(), null, getAndroidAware());
		filters = new UniversalArticleListFilters(appContext, splitLayout.getSecondView(), getAndroidAware());

		// Paging watches the viewer's grid to request further pages.
		paging = new ScrollListPaging(appContext, viewer.getGridView());

		// The loader is bound to the node and tree ids held in state, so state must already be
		// filled when the constructor calls init.
		dataLoader = appContext.getModule(ArticlesModule.class).getUniversalArticleListDataLoader(state.nodeId, state.treeId);
		
		initEventListeners();
	}

	private void initEventListeners()
	{
		paging.setOnNextPageRequest(new F.Action<Void>()
		{
			@Override
			public void perform(Void param)
			{
				loadNextPage();
			}
		});

		filters.onFiltersChanged = new F.Action<Void>()
		{
			@Override
			public void perform(Void param)
			{
				// Clearing the result makes refresh fetch from scratch instead of redrawing old
				// data. loadNextPage also does nothing until that fetch has stored a new result.
				state.result = null;

				state.request.PageIndex = 0;
				state.request.selectedGenArts = filters.getSelectedGenArts();
				state.request.selectedEinspeiser = filters.getSelectedEispeiser();
				state.request.selectedCriteria= filters.getSelectedCriteria();

				refresh();
			}
		};

		viewer.setOnRetryRequested(new F.Action<Void>()
		{
			@Override
			public void perform(Void param)
			{
				// A failed page steps PageIndex back, so a retry asks for the same page again.
				loadNextPage();
			}
		});

		viewer.setOnItemSelected(new F.ActionParam<Article>()
		{
			@Override
			public void perform(Article article)
			{
				Object args = ArticleDetailModule.getArgs(state.catalogType, article, null, state.tmaState, false);
				appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(), args);

			}
		});

		viewer.setOnAddArticleToBasket(new F.ActionParam2<Article, ErpData>()
		{
			@Override
			public void perform(Article article, ErpData data)
			{

				appContext.getEvents().addArticleToBasket(state.tmaState.addArticle(article, data));
			}
		});

		viewer.setOnErpInformationRequest(new F.ActionParam3<Article, ErpData, Integer>()
		{
			@Override
			public void perform(Article article, ErpData data, Integer quantity)
			{
				appContext.getEvents().articleErpInfoFormCall(state.tmaState);
				ErpInformation.Activity.start(getContext(), article, quantity, state.tmaState.addArticle(article, data));
			}
		});
	}

	/**
	 * Returns true only when a further page was requested; it returns false while no result is
	 * held or once the last page is reached. Example: with a page count of 3 and PageIndex 1, 1 +
	 * 1 < 3 so page 2 is requested; at PageIndex 2, 3 < 3 fails and nothing loads.
	 */
	private boolean loadNextPage()
	{
		boolean doNextPage = false;
		if (state.result != null)
		{
			if (state.request.PageIndex + 1 < state.result.getPageCount())
			{
				// The index is advanced before the call so the request carries the new page
				// number.
				state.request.PageIndex++;
				doNextPage = true;

				dataLoader.load(state.request, result -> {
					// Every result goes to onException first, and the filter event fires only on
					// success.
					appContext.onException(result.Exception, getContext());
					if (result.Exception == null)
						fireEvent(result.Data);

					if (result.Exception != null)
					{
						viewer.setError(result.Exception);
						// Stepping back keeps PageIndex on the last page that actually loaded.
						state.request.PageIndex--;
					}
					else
						addData(result.Data);
				}, request -> {
					// The second callback shows the loading indicator before the load starts.
					viewer.setLoading(true);
					return true;
				});
			}
		}
		return doNextPage;
	}

	/**
	 * The first page becomes the held result, and later pages are merged into it, so the viewer
	 * always receives the whole list loaded so far.
	 */
	private void addData(UniversalArticleListResult data)
	{
		if (state.result != null)
			state.result.merge(data);
		else
			state.result = data;

		showData(state.result);
	}

	@Override
	public void refresh()
	{
		// Unlike loadNextPage, this path stores result.Data even on failure. showData then copes
		// with a null result by clearing the list and emptying the filters.
		if (state.result != null)
			showData();
		else
			getUIDataLoader(dataLoader).load(state.request, result -> {
				appContext.onException(result.Exception, getContext());
				if (result.Exception == null)
					fireEvent(result.Data);

				state.result = result.Data;
				showData();
			});
	}

	private void showData()
	{
		showData(state.result);
	}

	private void showData(UniversalArticleListResult result)
	{
		viewer.setLoading(false, false);

		// Articles are passed only while a result is held; otherwise the viewer gets null.
		List<Article> articles = (state.result != null) ? result.articles : null;

		viewer.setData(articles);

		if (result != null)
			filters.setData(result.genArts, result.einspeiser, result.criteria);
		else
			filters.setDataEmpty();

		// Paging is unlocked only while the page index lies inside the result's page count, but
		// check runs in every case.
		if (state.result != null && state.request.PageIndex < state.result.getPageCount())
			paging.unLock();

		paging.check();
	}

	private void fireEvent(UniversalArticleListResult data)
	{
		// The event is sent only for non-null data and carries the search keywords currently held
		// by the three filters.
		if (data != null)
			ArticleListHelper.UniversalArticleListFilterEvent(appContext, state.tmaState, state.request, data, new ArticleListHelper.EventKeywords(filters.getCriteriaKeyWord(), filters.getGenArtKeyWord(),
					filters.getSupplierKeyWord()));

	}

	public static class Fragment extends ControllerFragment<UniversalArticleList>
	{
		@Override
		protected UniversalArticleList createController(AppContext appContext, ViewGroup root, Bundle arguments)
		{
			return new UniversalArticleList(appContext, root, getBundle(arguments), getAndroidAware());
		}

		/**
		 * Builds the initial state into a bundle, adds the title and opens this fragment.
		 */
		public static void start(AppContext context, Context activityContext, ECatalogType catalogType, Integer nodeID, Integer treeID, TMA_State tmaState, String title)
		{
			Bundle extras = getWrapperBundle(context, catalogType, nodeID, treeID, tmaState);
			extras.putString("title", title);
			startNewFragment(activityContext, extras, Fragment.class);
		}
	}

	/**
	 * The first request starts at page 0 with the configured page size. The result stays null, so
	 * the first refresh loads from the loader.
	 */
	private static Bundle getWrapperBundle(AppContext appContext, ECatalogType catalogType, Integer nodeID, Integer treeID, TMA_State tmaState)
	{
		State state = new State();

		state.catalogType = catalogType;
		state.nodeId = nodeID;
		state.treeId = treeID;
		state.request = new UniversalArticleListRequest(0, appContext.getConfig().getArticleListPageSize());
		state.tmaState = tmaState;

		return Controller.toBundle(state, UniversalArticleList.class);
	}

	/**
	 * fromBundle and toBundle must use matching keys. catalogType is stored under a literal key
	 * and the other fields under the constants below.
	 */
	public static class State extends Controller.ControllerState
	{
		static final String RESULT_KEY = "result";
		static final String REQUEST_KEY = "request";
		static final String NODE_ID_KEY = "nodeId";
		static final String TREE_ID_KEY = "treeId";

		ECatalogType catalogType;
		UniversalArticleListResult result;
		UniversalArticleListRequest request;
		Integer nodeId;
		Integer treeId;

		TMA_State tmaState;

		@Override
		public void fromBundle(Bundle bundle)
		{
			catalogType = (ECatalogType) bundle.getSerializable("catalogType");
			nodeId = F.getInteger(bundle, NODE_ID_KEY);
			treeId = F.getInteger(bundle, TREE_ID_KEY);

			request = bundle.getParcelable(REQUEST_KEY);
			result = bundle.getParcelable(RESULT_KEY);

			// tmaState is read and written through TMA_State's own bundle helpers rather than a
			// key here.
			tmaState = TMA_State.fromBundle(bundle);

		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putSerializable("catalogType", catalogType);
			F.putInteger(bundle, NODE_ID_KEY, nodeId);
			F.putInteger(bundle, TREE_ID_KEY, treeId);
			bundle.putParcelable(REQUEST_KEY, request);
			bundle.putParcelable(RESULT_KEY, result);

			TMA_State.toBundle(tmaState, bundle);

		}
	}
}
