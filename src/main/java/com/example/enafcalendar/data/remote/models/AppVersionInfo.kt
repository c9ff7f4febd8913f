/*
 * Gson-mapped app release record; versionCode is non-null with default 0, the other fields null
 * when absent.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AppVersionInfo(
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("changelog") val changelog: String? = null,
    @SerializedName("min_version_code") val minVersionCode: Int? = null,
    @SerializedName("published_at") val publishedAt: String? = null
)
