package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * फ़ीड बदलावों का एक पेज — `items` और अगले पेज के लिए [nextBefore]।
 */
data class FeedChangesResponse(
    @SerializedName("items") val items: List<FeedChange> = emptyList(),
    @SerializedName("next_before") val nextBefore: String? = null,
)
