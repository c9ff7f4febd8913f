package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * फ़ीड का एक बदलाव — एक लेख जो इस कैलेंडर में आया या बदला।
 */
data class FeedChange(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String = "",
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean = false,
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("calendar_name") val calendarName: String? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("display_color") val displayColor: String? = null,
    @SerializedName("custom_color") val customColor: String? = null,
    @SerializedName("member_color") val memberColor: String? = null,
    @SerializedName("masked") val masked: Boolean = false,
    /** "created" = एकदम नई; कुछ और (= "updated") = बस पुराना लेख अपडेट हुआ। */
    @SerializedName("change_type") val changeType: String = "updated",
    @SerializedName("changed_at") val changedAt: String? = null,
) {
    /**
     * Only the exact, case-sensitive string "created" counts as new. A missing change_type falls
     * back to "updated", and any other value, such as "Created" or "deleted", also gives false.
     */
    val isCreated: Boolean get() = changeType == "created"
}
