// Part of the stand-in web service (see StubServer): the requests of phone sales, admin, info links and notifications.
package de.brilevia.stubserver;

class SalesService {
    static void register(StubServer server) {
    }
}
