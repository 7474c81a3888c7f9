package com.bramebex.android.api.response.profile.edit;

public class GetEditEducationOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
