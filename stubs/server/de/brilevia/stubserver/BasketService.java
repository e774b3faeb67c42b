// Part of the stand-in web service (see StubServer): the requests of orders and the SOAP basket service.
package de.brilevia.stubserver;

class BasketService {
    static void register(StubServer server) {
    }
}
