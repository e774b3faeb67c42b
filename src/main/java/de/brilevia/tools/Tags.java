package de.brilevia.tools;

import java.util.HashMap;

/** Free key/value tags kept by a tags provider (the application, an activity). */
public class Tags extends HashMap<String, Object> {
}
