// Part of the stand-in web service (see StubServer): the requests of product groups and article lists.
package de.brilevia.stubserver;

class ArticleService {
    static void register(StubServer server) {
    }
}
