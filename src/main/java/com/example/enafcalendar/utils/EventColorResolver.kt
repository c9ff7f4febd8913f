package com.example.enafcalendar.utils

import com.example.enafcalendar.data.local.database.entities.EventEntity

/**
 * Единый порядок выбора цвета события:
 *
 *   1. `customColor` — цвет, заданный для события.
 *   2. `memberColor` — цвет участника.
 *   3. `calendarColor` — цвет календаря.
 *   4. `fallback`.
 *
 * Если на шаге 1/2/3 строка не парсится в hex, идём дальше.
 */
object EventColorResolver {

    /**
     * Выбирает итоговый цвет события. Возвращает ARGB Int.
     *
     * @param customColor цвет события, может быть `null`.
     * @param memberColor цвет участника, может быть `null`.
     * @param calendarColor цвет календаря, может быть `null`.
     * @param fallback цвет, если ни один hex не удалось распарсить.
     */
    fun resolve(
        customColor: String?,
        memberColor: String?,
        calendarColor: String?,
        fallback: Int,
    ): Int {
        // A non-null value that does not parse, such as "" or "red", falls through to the next
        // source instead of forcing fallback.
        return parseHex(customColor)
            ?: parseHex(memberColor)
            ?: parseHex(calendarColor)
            ?: fallback
    }

    /** Та же логика, что [resolve], но возвращает строку hex'а (без fallback). */
    fun resolveHex(
        customColor: String?,
        memberColor: String?,
        calendarColor: String?,
    ): String? {
        // Gives canonical #RRGGBB from the first parsable source. null means none parsed, and the
        // caller must pick a default.
        return normalizeHex(customColor)
            ?: normalizeHex(memberColor)
            ?: normalizeHex(calendarColor)
    }

    /**
     * Парсит строку `#RGB` / `#RRGGBB` (или `RRGGBB` без `#`) как ARGB Int. Возвращает `null`, если
     * строка пустая, не hex, либо содержит недопустимые символы. Alpha всегда `0xFF`.
     *
     * Обработка формата:
     *   - пробелы trim;
     *   - `#` опционален для 6 цифр;
     *   - `#RGB` → расширяется до `#RRGGBB` (например, `#f0a` == `#ff00aa`);
     *   - `#RRGGBB` — как есть.
     */
    fun parseHex(raw: String?): Int? {
        val hex = hexDigits(raw) ?: return null
        // 0xFF000000 is a Long literal in Kotlin, hence toInt(). Example: "#f0a" → "ff00aa" →
        // 0xFFFF00AA, which as an Int is -65366.
        return (0xFF000000.toInt() or hex.toLong(16).toInt())
    }

    /**
     * Нормализует строку к каноничному виду `#RRGGBB` (верхний регистр, 6 цифр).
     * Возвращает `null`, если строку не удалось разобрать.
     */
    fun normalizeHex(raw: String?): String? {
        val hex = hexDigits(raw) ?: return null
        return "#" + hex.uppercase()
    }

    /**
     * Возвращает чистые hex-цифры **без** `#`, раскрыв `#RGB` → `#RRGGBB`. Если строка не
     * hex-число — `null`.
     */
    private fun hexDigits(raw: String?): String? {
        if (raw == null) return null
        var hex = raw.trim()
        if (hex.isEmpty()) return null
        // Recorded before stripping, because the 3-digit form is accepted only when # was present.
        val hadHash = hex.startsWith("#")
        if (hadHash) hex = hex.removePrefix("#")
        // A lone "#" leaves nothing to parse.
        if (hex.isEmpty()) return null
        // Допускаем только цифры 0-9 / a-f / A-F; иначе строка мусорная.
        if (hex.any { it !in HEX_CHARS }) return null
        // Any other length, including 8-digit forms with alpha, gives null.
        return when (hex.length) {
            // Короткая форма принимается только с `#`.
            3 -> if (hadHash) hex.flatMap { c -> listOf(c, c) }.joinToString("") else null
            6 -> hex
            else -> null
        }
    }

    /** Набор допустимых hex-символов для быстрой проверки. */
    private val HEX_CHARS: Set<Char> = "0123456789abcdefABCDEF".toSet()
}

/**
 * Arguments go in the order customColor, memberColor, color, then fallback.
 */
fun EventEntity.resolveColor(fallback: Int): Int =
    EventColorResolver.resolve(customColor, memberColor, color, fallback)

/** Та же функция в форме вызова `resolveColor(event, fallback)`; @JvmName разводит JVM-сигнатуры. */
@JvmName("resolveColorOf")
fun resolveColor(event: EventEntity, fallback: Int): Int = event.resolveColor(fallback)
