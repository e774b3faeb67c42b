// Part of the stand-in web service (see StubServer): the requests of ERP systems, currency formats and the fast calculator.
package de.brilevia.stubserver;

class SettingsService {
    static void register(StubServer server) {
    }
}
