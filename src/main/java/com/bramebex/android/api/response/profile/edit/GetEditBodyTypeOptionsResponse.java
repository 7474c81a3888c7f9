package com.bramebex.android.api.response.profile.edit;

public class GetEditBodyTypeOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
