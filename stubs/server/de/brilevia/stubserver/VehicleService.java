// Part of the stand-in web service (see StubServer): the requests of manufacturers, series, models, types and vehicle links.
package de.brilevia.stubserver;

class VehicleService {
    static void register(StubServer server) {
    }
}
