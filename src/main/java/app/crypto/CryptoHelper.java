package app.crypto;

/**
 * The crypto helper the graph offers (AppModule.createCryptoHelper). Nothing in the app asks it for
 * anything yet, so it carries no members.
 */
public class CryptoHelper {
}
