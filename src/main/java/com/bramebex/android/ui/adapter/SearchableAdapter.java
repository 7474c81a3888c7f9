/*
 * Lets adapters report which search they serve and clear results.
 */
package com.bramebex.android.ui.adapter;

public interface SearchableAdapter {

    enum SearchType {
        CONNECTIONS,
        MESSAGES
    }

    SearchType getSearchType();
    void clearSearchResults();
}
