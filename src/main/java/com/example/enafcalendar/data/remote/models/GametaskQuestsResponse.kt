/*
 * Gson envelope whose quests key carries the list of Gametask quests.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class GametaskQuestsResponse(
    @SerializedName("quests") val quests: List<GametaskQuest> = emptyList(),
)
