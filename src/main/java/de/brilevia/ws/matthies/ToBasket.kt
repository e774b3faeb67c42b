/*
 * Describes the to_basket SOAP call for a single article. getPostData wraps the one Nummer from
 * the constructor in a ToBasketIn together with the credentials. Replies are read through
 * SoapResponse, whose data getter checks for a fault and returns the to_basket_out element.
 */
package de.brilevia.ws.matthies

import de.brilevia.ws.soap.BaseBody
import de.brilevia.ws.soap.ISoapResponse

import org.simpleframework.xml.Default
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unlike the other requests, this one passes a second name to the base, matching ToBasketIn's
 * root.
 */
class ToBasket(
    val username: String?,
    val userpass: String?,
    val item: Nummer
) : WebServiceMatthiesRequest("to_basket", "to_basket_in") {

    class Response : WebServiceMatthiesResponse()

    @Default(required = false)
    class Nummer {
        var id: String? = null
        var EINSPNR: Int? = null
        var EARTNR: String? = null
        var nummer: String? = null
        var GENARTNR: Int? = null
        var commission: String? = null
        var KTYPNR: Int? = null
        var ARTBEZ: String? = null
        var EINSPCODE: String? = null
        var PREIS: Float? = null
        var amount: Float? = null
    }

    @Default(required = false)
    class Body : BaseBody() {
        var to_basket_out: Response? = null
    }

    class SoapResponse : ISoapResponse<Response> {
        @field:Element
        var Body: Body? = null

        override val data: Response?
            get() {
                Body?.throwIfSoapFault()
                // Yields null if Body or to_basket_out is absent.
                return Body?.to_basket_out
            }
    }

    @Root(name = "to_basket_in", strict = false)
    @Default
    class ToBasketIn : BaseRequestInput() {
        var username: String? = null
        var userpass: String? = null
        var nummers: ArrayList<Nummer>? = null
    }

    override fun getPostData(): BaseRequestInput? {
        val input = ToBasketIn()
        input.username = username
        input.userpass = userpass
        // The request format holds a list, so the single item becomes a one-element list.
        input.nummers = arrayListOf<Nummer>(item)
        return input
    }

    override fun <T : ISoapResponse<*>> getSoapResponseClass(): Class<T> {
        return SoapResponse::class.java as Class<T>
    }
}
