/*
 * Reply with a StreamItem list and an integer type; keys come from field names through Gson's
 * naming policy.
 */
package com.bramebex.android.api.response.stream;

import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetStreamResponse extends RestResponse {

    public int type;

    public List<StreamItem> stream;

}
