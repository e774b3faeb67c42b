package de.brilevia.app;

/**
 * Posted on the app events when the logged-in user changes. Its class is the event key.
 */
public class UserChangedEventArgs
{
}
