package com.bramebex.android.api.response.profile.edit;

public class GetEditReligionOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
