package com.example.enafcalendar.utils

object ResetCodeValidator {

    const val LENGTH = 8

    /**
     * Excludes I, O, 0 and 1. Spaces are stripped and the case is folded before matching.
     */
    private val ALLOWED = Regex("^[A-HJ-NP-Z2-9]{$LENGTH}$")

    fun normalize(raw: String?): String? {
        val code = raw?.trim()?.replace(" ", "")?.uppercase().orEmpty()
        return code.takeIf { ALLOWED.matches(it) }
    }

    fun isValid(raw: String?): Boolean = normalize(raw) != null
}
