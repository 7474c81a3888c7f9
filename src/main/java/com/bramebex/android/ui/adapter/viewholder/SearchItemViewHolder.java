/*
 * Wires the search box row at the top of a searchable list. bindSearch sets the hint and the IME
 * search action, then installs two listeners. The editor action clears results through the
 * SearchableAdapter when the query is empty. Otherwise it posts a SEARCHING list state on the
 * default EventBus and queues a high-priority search request chosen by the adapter's search type.
 * The clear button empties the box, hides the soft keyboard and clears results, but only when the
 * box held text.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.request.connect.PostConnectionsSearchRequest;
import com.bramebex.android.api.request.messages.PostMessageThreadSearchRequest;
import com.bramebex.android.fragment.BaseRecyclerListFragment;
import com.bramebex.android.ui.adapter.SearchableAdapter;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

public class SearchItemViewHolder extends RecyclerView.ViewHolder {

    private EditText searchEdittext;

    private ImageView cancelSearchButton;

    /**
     * Adapter from the latest bindSearch; both listeners reach clearSearchResults through it.
     */
    private SearchableAdapter mSearchable;

    public SearchItemViewHolder(View itemView) {
        super(itemView);

        searchEdittext = (EditText) itemView.findViewById(R.id.search_edittext);
        // The view is found as an ImageButton but kept as an ImageView, which is all that
        // attaching a click listener needs.
        cancelSearchButton = (ImageButton) itemView.findViewById(R.id.clear_search_button);
    }

    public void bindSearch(final SearchableAdapter searchableAdapter, int hint) {
        mSearchable = searchableAdapter;

        searchEdittext.setHint(hint);
        searchEdittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled; other actions return false, so the EditText
                // applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        mSearchable.clearSearchResults();
                    } else {
                        // CONNECTIONS and MESSAGES each post SEARCHING before queuing their
                        // request with the typed text. A type matching neither case sends nothing,
                        // yet the action still counts as handled.
                        switch (searchableAdapter.getSearchType()) {
                            case CONNECTIONS: {
                                EventBus.getDefault().post(new DataEvent<>(BaseRecyclerListFragment.ListState.SEARCHING));
                                RestJobManager.execute(new PostConnectionsSearchRequest(v.getText().toString()), JobUtils.HIGH);
                                break;
                            }
                            case MESSAGES: {
                                EventBus.getDefault().post(new DataEvent<>(BaseRecyclerListFragment.ListState.SEARCHING));
                                RestJobManager.execute(new PostMessageThreadSearchRequest(v.getText().toString()), JobUtils.HIGH);
                                break;
                            }
                        }
                    }
                }
                return handled;
            }
        });
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing clear on an empty box does nothing, which avoids a needless results
                // reset and keyboard dismissal.
                if (!TextUtils.isEmpty(searchEdittext.getText().toString())) {
                    searchEdittext.setText("");
                    InputMethodManager imm = (InputMethodManager) searchEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
                    mSearchable.clearSearchResults();
                }
            }
        });
    }
}
