package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * गेमटास्क एजेंडा: ड्यू क्वेस्ट + खुले क्वेस्ट + रोज़ आइटम।
 *
 * `linked` = यूज़र का गेमटास्क प्लेयर लिंक है या नहीं; `unavailable` = एजेंडा
 * उपलब्ध नहीं है।
 */
data class GametaskAgendaResponse(
    @SerializedName("linked") val linked: Boolean = false,
    @SerializedName("unavailable") val unavailable: Boolean = false,
    @SerializedName("quests_due") val questsDue: List<GametaskQuest> = emptyList(),
    @SerializedName("quests_open") val questsOpen: List<GametaskQuest> = emptyList(),
    @SerializedName("dailies") val dailies: List<GametaskDaily> = emptyList(),
) {
    /** क्या तीनों सूचियाँ खाली हैं? */
    val isEmpty: Boolean get() = questsDue.isEmpty() && questsOpen.isEmpty() && dailies.isEmpty()
}
