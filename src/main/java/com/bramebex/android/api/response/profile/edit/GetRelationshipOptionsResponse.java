package com.bramebex.android.api.response.profile.edit;

public class GetRelationshipOptionsResponse extends GetEditOptionsResponse {
    // no custom fields or methods
}
