/*
 * Fetches autocomplete suggestions for a query. run wraps getSuggestions in a DebugTimer topic.
 * getSuggestions fills the placeholders of baseUrl, performs a GET through the shared OkHttp
 * instance and parses the response stream as a JSON list of AutocompleteItem.
 */
package de.brilevia.repository.loaders

import android.net.Uri
import android.os.Handler

import de.brilevia.core.DebugTimer
import de.brilevia.dataservice.http.EReqMethodType
import de.brilevia.dataservice.http.OkHttp
import de.brilevia.repository.AsyncDataLoader
import de.brilevia.tools.Json

class AutocompleteDataLoader(val baseUrl : String) : AsyncDataLoader<String, List<AutocompleteItem>>() {
    override fun run(handler: Handler?, query: String?): List<AutocompleteItem> {
        val debug = DebugTimer.startTopic(this.javaClass.simpleName)
        try {
            // A null query throws here. Like any other failure, it is traced under ERROR and
            // rethrown, and the topic still ends in finally.
            return getSuggestions(query!!, debug)
        }
        catch (exp: Exception)
        {
            debug.trace("ERROR",exp.toString())
            throw exp
        }
        finally {
            debug.endTopic(true)
        }
    }

    fun getSuggestions(query: String, debug: DebugTimer): List<AutocompleteItem> {
        var finalUrl = baseUrl.replace("{0}", "5");
        finalUrl = finalUrl.replace("{1}", appContext.config.userConfig.fltNr);
        finalUrl = finalUrl.replace("{2}", "${appContext.config.sprNr}");
        // Only the query is URL-encoded; the other substituted values go into the URL as they are.
        finalUrl = finalUrl.replace("{3}", Uri.encode(query))
        debug.trace("URL encoded", finalUrl)
        val response = OkHttp.getInstance().getResponse(finalUrl, null, EReqMethodType.GET, "Referer", finalUrl, "Origin", finalUrl)
        debug.trace("HTTP response received")
        return Json.getList(response.Stream, null, AutocompleteItem::class.java)
    }


}
