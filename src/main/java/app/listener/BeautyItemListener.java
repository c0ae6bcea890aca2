/*
 * Receives the chosen beauty row, its filter and its list position.
 */
package app.listener;

import app.filter.FilterItem;
import app.model.BeautyItem;

public interface BeautyItemListener {
    void onItemSelected(BeautyItem item, FilterItem filter, int position);
}
