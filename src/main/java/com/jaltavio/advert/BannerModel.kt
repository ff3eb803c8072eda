/*
 * Banner record that Gson fills from the JSON field names given in each annotation.
 */
package com.jaltavio.advert

import com.google.gson.annotations.SerializedName

class BannerModel(
    @SerializedName("key") val key: String,
    @SerializedName("uri") val uri: String,
    @SerializedName("imgUri") val uriImg: String,
    @SerializedName("isShowButton") val isShowButton: Boolean,
    postback_show: String)
{
    /**
     * Key and uri joined by an arrow, such as k1->u1.
     */
    override fun toString(): String {
        return "$key->$uri"
    }
}
