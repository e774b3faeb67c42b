// Part of the stand-in web service (see StubServer): the requests of prices and availability (ERP) and article details.
package de.brilevia.stubserver;

class ErpService {
    static void register(StubServer server) {
    }
}
