/*
 * Formats money amounts for one locale, turning a Double into a currency string. The companion
 * builds the locale's currency format, or a plain two-decimal pattern with the code appended when
 * the currency code is not recognised. Each instance then clones that base format per requested
 * currency and keeps the clones in its own cache.
 */
package de.brilevia.modules.settings

import de.brilevia.app.AppContextAware
import de.brilevia.core.F
import java.text.DecimalFormat
import java.text.Format
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class CurrencyFormatter private constructor(private val format: Format, val locale: Locale) : AppContextAware {

    /**
     * Per-instance cache keyed by the resolved currency code; entries are never removed.
     */
    private val cache = emptyMap<String, Format>().toMutableMap()

    companion object {
        fun getForCurrency(currency: String, locale: Locale = Locale.getDefault()): CurrencyFormatter {

            return CurrencyFormatter(getFormat(currency, locale), locale)
        }

        private fun getFormat(currency: String, locale: Locale): Format {
            try {
                val format = NumberFormat.getCurrencyInstance(locale)
                val currencyInstance = Currency.getInstance(currency);
                format.currency = currencyInstance;

                return format

            } catch (e: Exception) {
                return DecimalFormat("#0.00 " + currency)
            }
        }
    }

    fun getSample(currency: String): String {

        // A fixed sample value lets formatters for different locales be compared by their output.
        return format(1234.56789, currency)
    }

    @JvmOverloads
    fun format(value: Double?, currency: String? = null): String {

        // A null or empty currency falls back to the configured default code, which then also
        // serves as the cache key.
        val defaultsCurrency = F.defaultIfNullOrEmpty(currency, appContext.config.defaultCurrencyCode)

        var format = cache[defaultsCurrency]
        if(format == null){

            if(this.format is NumberFormat) {
                format = this.format.clone() as NumberFormat
                try {
                    // If this code is not recognised, the configured default code is tried next,
                    // then the client config default code; the clone keeps the locale's symbols
                    // and grouping.
                    format.currency = Currency.getInstance(defaultsCurrency)
                }
                catch (e:Exception){
                    try {
                        format.currency = Currency.getInstance(appContext.config.defaultCurrencyCode)
                    }
                    catch(e:Exception){
                        format.currency = Currency.getInstance(appContext.config.clientConfig.defaultCurrencyCode)
                    }
                }

            }
            else {
                // it wont ever be called
                format = DecimalFormat("#0.00 " + defaultsCurrency)
            }

            cache[defaultsCurrency] = format
        }

        // A null value is formatted as zero.
        return format!!.format(value ?: 0.0)
    }
}
