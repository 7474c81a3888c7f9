/*
 * Flattens two photo lists into comma-separated id strings, one for kept photos and one for photos
 * to delete. Its accept dispatches the result to the visitor.
 */
package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import java.util.List;

public class PostEditPhotosRequest extends RestRequest {
	public String photoIdList = "";
	public String photoIdsToDeleteList = "";
	
	public PostEditPhotosRequest(List<Photo> pPhotos, List<Photo> pPhotosToDelete) {
		// A comma follows every id except the last, so ids 3, 7 and 9 give "3,7,9". An empty list
		// leaves "", and a null list throws on size().
		for(int i = 0; i < pPhotos.size(); i++) {
			photoIdList += pPhotos.get(i).id;
			if (i != pPhotos.size() - 1) {
				photoIdList += ",";
			}
		}
		for(int i = 0; i < pPhotosToDelete.size(); i++) {
			photoIdsToDeleteList += pPhotosToDelete.get(i).id;
			if (i != pPhotosToDelete.size() - 1) {
				photoIdsToDeleteList += ",";
			}
		}
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
