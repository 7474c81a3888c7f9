package com.bramebex.android.api.response.profile.edit;

public class GetEditLanguageOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
