// Part of the stand-in web service (see StubServer): the requests of article, universal and vehicle search.
package de.brilevia.stubserver;

class SearchService {
    static void register(StubServer server) {
    }
}
