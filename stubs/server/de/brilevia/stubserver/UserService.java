// Part of the stand-in web service (see StubServer): the requests of login, user data, trees and offers (issue 3).
package de.brilevia.stubserver;

class UserService {
    static void register(StubServer server) {
    }
}
