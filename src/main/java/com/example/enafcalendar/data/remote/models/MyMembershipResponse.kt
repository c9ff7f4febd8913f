/*
 * Gson-mapped wrapper around the my_membership object, left null when that key is absent.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class MyMembershipResponse(
    @SerializedName("my_membership") val myMembership: MyMembership? = null
)
