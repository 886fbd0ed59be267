/*
 * Callback that receives an Item once it is ready.
 */
package app.config;

import analytics2.Item;

public interface ItemReadyListener {

    void onItemReady(Item item);
}
