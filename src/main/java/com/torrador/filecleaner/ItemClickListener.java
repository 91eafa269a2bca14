/*
 * Callback with no arguments, for reacting to a tap on a list item.
 */
package com.torrador.filecleaner;

public interface ItemClickListener {
    void onItemClick();
}
