/*
 * Base for asynchronous loaders that send basket requests to the Matthies web service, adding the
 * configured username and password to each one. Subclasses call toBasket or laboutTimesToBasket
 * from their load work; each builds a request object and casts the service's response to its
 * matching type.
 */
package de.brilevia.modules.matthiesBasket

import de.brilevia.repository.AsyncDataLoader
import de.brilevia.ws.matthies.LabourTimesToBasket
import de.brilevia.ws.matthies.ToBasket
import de.brilevia.ws.matthies.WebServiceMatthies
import java.util.ArrayList

abstract class MatthiesBasketDataLoader<TIn,Tout> : AsyncDataLoader<TIn,Tout>() {

    protected val userName: String
        get() {
            return appContext.config.username
        }
    protected val password: String
        get() {
            return appContext.config.password
        }

    /**
     * A new service client is built on every access, so it always carries the module's current
     * session id.
     */
    protected val   webService: WebServiceMatthies
        get() {
            return WebServiceMatthies(appContext.getModule(MatthiesBasketModule::class.java).sessionId)
        }

    fun toBasket(item: ToBasket.Nummer): ToBasket.Response {
        return webService.getResponseData<ToBasket.Response>(ToBasket(userName, password, item)) as ToBasket.Response
    }

    fun laboutTimesToBasket(items: ArrayList<LabourTimesToBasket.Labourtime>): LabourTimesToBasket.Response {
        return webService.getResponseData<LabourTimesToBasket.Response>(LabourTimesToBasket(userName, password, items)) as LabourTimesToBasket.Response
    }
}
