package com.bramebex.android.api.response.profile.edit;

public class GetWhyAmIHereOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
