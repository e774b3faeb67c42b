// Part of the stand-in web service (see StubServer): the requests of the vehicle data modules (Eurotax, DAT, repair times, ...).
package de.brilevia.stubserver;

class ModuleService {
    static void register(StubServer server) {
    }
}
