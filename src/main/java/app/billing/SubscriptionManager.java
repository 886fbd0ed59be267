package app.billing;

/**
 * The subscription manager the graph offers (AppComponent2.getSubscriptionManager). Nothing in the
 * app asks it for anything yet, so it carries no members.
 */
public class SubscriptionManager {
}
