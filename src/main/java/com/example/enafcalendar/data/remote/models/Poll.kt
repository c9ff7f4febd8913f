package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Опрос по выбору времени. Слоты — UTC ISO. myVote и chosenSlot — индексы в slots.
 * После закрытия с созданием события приходит result_event_id и/или event.
 */
data class Poll(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("created_by") val createdBy: Int? = null,
    @SerializedName("created_by_name") val createdByName: String? = null,
    @SerializedName("slots") val slots: List<PollSlot>? = null,
    @SerializedName("my_vote") val myVote: Int? = null,
    @SerializedName("chosen_slot") val chosenSlot: Int? = null,
    @SerializedName("result_event_id") val resultEventId: Int? = null,
    @SerializedName("event") val event: EventResponse? = null
) {
    /** status: "open" / "closed" / "cancelled". */
    val isOpen: Boolean get() = status == "open"
}
