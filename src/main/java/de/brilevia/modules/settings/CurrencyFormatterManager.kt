/*
 * Holds the currency formatter the user has chosen and the list of formatters offered for
 * choosing. The choice starts from the locale saved in shared preferences, or from the default
 * locale with the configured default currency. A user change clears the list in the global cache,
 * rebuilds it in the background, then raises CurrencyFormatterListChangedEventArgs. A
 * CurrencyFormatterChangedEventArgs event replaces the choice and saves its locale.
 */
package de.brilevia.modules.settings

import android.app.Activity
import android.os.Handler
import de.brilevia.app.AppContext
import de.brilevia.app.UserChangedEventArgs
import de.brilevia.core.F
import de.brilevia.core.DebugTimer
import de.brilevia.repository.AsyncDataLoader
import de.brilevia.repository.LoaderCallback
import de.brilevia.tools.Events
import de.brilevia.tools.Json
import java.util.Locale

class CurrencyFormatterManager(private val appContext: AppContext) {

    private var selected = getFromPersistenceCache() ?: CurrencyFormatter.getForCurrency(appContext.config.defaultCurrencyCode)

    private fun refreshCache()
    {
        // Clearing first means getAvailableCurrencyFormatters returns null until the new list
        // arrives.
        setToMemoryCache(null)

        dataLoader.load(null, object : LoaderCallback<List<CurrencyFormatter>> {
            override fun perform(result: F.AsyncResult<List<CurrencyFormatter>>?) {
                setToMemoryCache(result!!.Data)
                appContext.appEvents.onEvent(this@CurrencyFormatterManager, CurrencyFormatterListChangedEventArgs(result.Data))
            }
        })
    }

    init{

        appContext.appEvents.addEventHandler(this, UserChangedEventArgs::class.java, object : Events.EventHandler<UserChangedEventArgs> {
            override fun onEvent(sender: Any?, args: UserChangedEventArgs?) {
                refreshCache()
            }
        })

        appContext.appEvents.addEventHandler(this, CurrencyFormatterChangedEventArgs::class.java, object : Events.EventHandler<CurrencyFormatterChangedEventArgs> {
            override fun onEvent(sender: Any?, args: CurrencyFormatterChangedEventArgs) {
                selected = args.Data
                setToPersistenceCache(args.Data)
            }
        })
    }


    /**
     * Declared after the init block, so it is assigned after the handlers are registered; Kotlin
     * runs initializers in declaration order.
     */
    private val dataLoader: AsyncDataLoader<Void, List<CurrencyFormatter>>
            = object : AsyncDataLoader<Void, List<CurrencyFormatter>>() {
        override fun run(handler: Handler?, param: Void?): List<CurrencyFormatter> {
            val timer = DebugTimer.startTopic(CurrencyFormatterManager::class.java.simpleName)
            val currency = appContext.config.defaultCurrencyCode
            val locales = Locale.getAvailableLocales()
            timer.trace("locales: " + locales.size + ", " + currency)

            val list = ArrayList<CurrencyFormatter>(locales.size)
            // One formatter per installed locale, all for the configured default currency.
            for (locale in locales) {
                val currencyFormatter = CurrencyFormatter.getForCurrency(currency, locale)
                timer.trace(locale.toString(), currencyFormatter.getSample(currency))

                list.add(currencyFormatter)
            }

            val formats = HashSet<String>()
            // HashSet.add returns false for a sample already seen, so only the first locale giving
            // each sample string is kept; two locales that render 1234.56789 identically yield one
            // entry.
            val uniqueList = list.filter { formats.add(it.getSample(currency)) }.toMutableList()

            timer.endTopic(true)
            // Sorted by the sample text, so the list follows the order of the rendered strings.
            return uniqueList.sortedBy { it.getSample(currency) }
        }
    }

    fun getAvailableCurrencyFormatters(): List<CurrencyFormatter>? {
        // Null before the first load finishes or while a reload is running.
        return appContext.globalCache.get(CurrencyFormatter::class.java) as List<CurrencyFormatter>?
    }

    fun getCurrencyFormatter(): CurrencyFormatter {
        return selected
    }

    private fun setToMemoryCache(data: List<CurrencyFormatter>?) {

        appContext.globalCache.put(CurrencyFormatter::class.java, data)
    }

    private fun getFromPersistenceCache(): CurrencyFormatter? {

        try {
            // Only the locale is stored, as JSON; the currency always comes from the current
            // config default, and any read or parse error leads to null.
            val locale = appContext.context.getSharedPreferences(CurrencyFormatterManager::class.java.simpleName, Activity.MODE_PRIVATE).getString("locale", null)
            if (locale != null) {
                val currency = appContext.config.defaultCurrencyCode
                return CurrencyFormatter.getForCurrency(currency, Json.getItem(locale, Locale::class.java))
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun setToPersistenceCache(currencyFormatter: CurrencyFormatter) {
            appContext.context.getSharedPreferences(CurrencyFormatterManager::class.java.simpleName, Activity.MODE_PRIVATE)
                    .edit().putString("locale", Json.toJson(currencyFormatter.locale)).apply()
    }

}
