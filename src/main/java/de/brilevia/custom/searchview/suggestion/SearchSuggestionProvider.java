/*
 * Acts both as a content provider for recent search queries and, through the Context constructor,
 * as a helper that saves and clears them. Both paths read the authority from the app's string
 * resource "applicationId" and use query-only mode. Only instances built with a Context can add or
 * clear entries.
 */
package de.brilevia.custom.searchview.suggestion;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.res.Resources;
import android.provider.SearchRecentSuggestions;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static int MODE = DATABASE_MODE_QUERIES;
    private SearchRecentSuggestions suggestions;

    public SearchSuggestionProvider() {
    }

	@Override
	public boolean onCreate() {
		setupSuggestions(getAuthority(getContext()), MODE);
		return super.onCreate();
	}

    public SearchSuggestionProvider(final Context context) {
        suggestions = new SearchRecentSuggestions(context,getAuthority(context),MODE);
    }

    /**
     * Instances made with the no-argument constructor have no suggestions object, so adding throws
     * IllegalStateException.
     */
    public void addSuggestion(final String query){
        if(suggestions != null)
            suggestions.saveRecentQuery(query,null);
        else
        	throw new IllegalStateException("Instantiate Provider");
    }
    public void clearSuggestions(){
    	if(suggestions != null)
    		suggestions.clearHistory();
    }
    /**
     * A null context yields a null authority.
     */
    private static String getAuthority(final Context context)
    {
    	if(context != null) {
			Resources resources = context.getResources();
			int id = resources.getIdentifier("applicationId","string",context.getPackageName());
			return context.getString(id);
		}
		return null;
    }
}
