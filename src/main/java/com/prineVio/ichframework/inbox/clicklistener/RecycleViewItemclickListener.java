/*
 * Callback for a click on a card, receiving the clicked item as an untyped Object.
 */
package com.prineVio.ichframework.inbox.clicklistener;

public interface RecycleViewItemclickListener {
    void cardClicked(Object o);
}
