/*
 * Adds to the error listener one success callback that takes the whole product list at once.
 */
package app.account;

import java.util.ArrayList;

import app.model.Product;

/**
 * Receives the products a paged subscription load collected, or its error.
 */
public interface ItemListener extends AccountManager.ErrorListener {

    void onItemsLoaded(ArrayList<Product> items);
}
