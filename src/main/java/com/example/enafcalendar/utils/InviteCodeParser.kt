/*
 * Pulls an invite code out of pasted text: from a code= query parameter, a /join/ or /join-link/
 * path, or a bare code. It checks the code's length and characters, then upper-cases it.
 */
package com.example.enafcalendar.utils

object InviteCodeParser {

    private val CODE = Regex("^[A-Za-z0-9_-]{4,32}$")

    private val QUERY_CODE = Regex("""[?&]code=([A-Za-z0-9_-]+)""")

    private val PATH_JOIN = Regex("""/join(?:-link)?/([A-Za-z0-9_-]+)""")

    fun extract(raw: String?): String? {
        val input = raw?.trim().orEmpty()
        if (input.isEmpty()) return null

        // A query match that fails the 4 to 32 character check returns null at once; the path and
        // bare-code checks are not tried.
        QUERY_CODE.find(input)?.groupValues?.getOrNull(1)?.let { return normalize(it) }
        PATH_JOIN.find(input)?.groupValues?.getOrNull(1)?.let { return normalize(it) }

        if (input.contains("://") || input.contains("/") || input.contains("?")) {
            return null
        }
        return normalize(input)
    }

    private fun normalize(code: String): String? {
        if (!CODE.matches(code)) return null
        return code.uppercase()
    }

    fun isJoinDeepLink(scheme: String?, host: String?): Boolean =
        scheme == "familycalendar" && host == "join"
}
