package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Тело запроса голосования в опросе. */
data class VotePollRequest(@SerializedName("slot_index") val slotIndex: Int)
