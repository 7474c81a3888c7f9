package com.bramebex.android.api.response.profile.edit;

public class GetEditFamilyOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
