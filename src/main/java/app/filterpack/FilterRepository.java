/*
 * Builds the filter list by pairing each name with the look number at the same index of two
 * parallel arrays; NONE has no entry.
 */
package app.filterpack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterItem;
import app.filteroption.FilterOption;

/** The beauty filters, in list order. Each call returns a new list the caller may change. */
public class FilterRepository {

    private static final String[] NAMES = {"Mono", "Sepia", "Warm", "Cool", "Vivid", "Fade", "Bright", "Invert"};
    /**
     * Must stay index-aligned with NAMES and at least as long, since the loop runs to NAMES.length
     * and reads OPTIONS[i].
     */
    private static final int[] OPTIONS = {FilterOption.MONO, FilterOption.SEPIA, FilterOption.WARM, FilterOption.COOL,
            FilterOption.VIVID, FilterOption.FADE, FilterOption.BRIGHT, FilterOption.INVERT};

    public static List<FilterItem> getFilters(Context context) {
        List<FilterItem> filters = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            FilterItem item = new FilterItem();
            item.setName(NAMES[i]);
            item.setOption(new FilterOption(OPTIONS[i]));
            filters.add(item);
        }
        return filters;
    }
}
