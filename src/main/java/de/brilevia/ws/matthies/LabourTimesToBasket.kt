/*
 * Describes the labourtimes_to_basket SOAP call for a list of labour times. getPostData copies the
 * constructor's credentials and list into a LabourTimesToBasketIn. getSoapResponseClass tells the
 * request base to parse the reply as SoapResponse, whose data getter reaches the
 * labourtimes_to_basket_out element.
 */
package de.brilevia.ws.matthies

import de.brilevia.ws.soap.BaseBody
import de.brilevia.ws.soap.ISoapResponse

import org.simpleframework.xml.Default
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

class LabourTimesToBasket(
    val username: String?,
    val userpass: String?,
    val labourtimes: ArrayList<Labourtime>
) : WebServiceMatthiesRequest("labourtimes_to_basket") {

    /**
     * Declares no fields of its own, so only what WebServiceMatthiesResponse maps is read from the
     * reply.
     */
    class Response : WebServiceMatthiesResponse()

    @Default(required = false)
    class Labourtime {
        var labourtime_nr:String? = null
        var vkn_id: Int? = null
        var id: String? = null
        var ktyp_nr: Int? = null
        var mode: Int? = null
        var description: String? = null
        var time_amount: Double? = null
        var sub_labourtime_nr: String? = null
    }

    @Default(required = false)
    class Body : BaseBody() {
        var labourtimes_to_basket_out: Response? = null
    }

    class SoapResponse : ISoapResponse<Response> {
        @field:Element
        var Body: Body? = null

        override val data: Response?
            get() {
                Body?.throwIfSoapFault()
                return Body?.labourtimes_to_basket_out
            }
    }

    /**
     * strict = false makes Simple XML skip elements it does not map when reading this root.
     */
    @Root(name = "labourtimes_to_basket_in", strict = false)
    @Default(required = false)
    class LabourTimesToBasketIn : BaseRequestInput() {
        var username: String? = null
        var userpass: String? = null
        var labourtimes: ArrayList<Labourtime>? = null
        var basket_name: String? = null
    }

    override fun getPostData(): BaseRequestInput? {
        val input = LabourTimesToBasketIn()
        input.username = username
        input.userpass = userpass
        // The constructor's list is assigned, not copied, so later changes to that list show in
        // this input.
        input.labourtimes = labourtimes
        input.basket_name = null
        return input
    }

    override fun <T : ISoapResponse<*>> getSoapResponseClass(): Class<T> {
        return SoapResponse::class.java as Class<T>
    }
}
