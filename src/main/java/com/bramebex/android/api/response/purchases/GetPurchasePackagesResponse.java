/*
 * Gson-mapped reply listing the purchase packages offered, as Product objects.
 */
package com.bramebex.android.api.response.purchases;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Product;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetPurchasePackagesResponse extends RestResponse {
    /**
     * Lets other code refer to the same "products" key the list is read from.
     */
    public static final String FIELD_PRODUCTS = "products";

    @SerializedName(FIELD_PRODUCTS)
    public List<Product> products;
}
