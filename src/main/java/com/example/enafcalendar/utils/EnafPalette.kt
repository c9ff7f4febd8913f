package com.example.enafcalendar.utils

import com.example.enafcalendar.R

/**
 * Палитра цветов для выбора индивидуального цвета события.
 *
 * 16 фиксированных hex-цветов; каждый swatch несёт ссылку на строковый ресурс
 * с названием цвета. `hex` хранится в формате `#RRGGBB`.
 */
object EnafPalette {

    /**
     * hex must stay uppercase #RRGGBB. find and indexOf compare it by plain equality with
     * normalizeHex output, so any other spelling never matches.
     */
    data class Swatch(
        /** Каноничный hex `#RRGGBB` (заглавные, без alpha). */
        val hex: String,
        /** String-ресурс с человекочитаемым именем цвета. */
        @androidx.annotation.StringRes val nameRes: Int,
    )

    /** 16 фиксированных цветов. */
    val swatches: List<Swatch> = listOf(
        Swatch("#EF5350", R.string.enaf_color_red),
        Swatch("#42A5F5", R.string.enaf_color_blue),
        Swatch("#66BB6A", R.string.enaf_color_green),
        Swatch("#FFA726", R.string.enaf_color_orange),
        Swatch("#AB47BC", R.string.enaf_color_purple),
        Swatch("#26A69A", R.string.enaf_color_teal),
        Swatch("#EC407A", R.string.enaf_color_pink),
        Swatch("#8D6E63", R.string.enaf_color_brown),
        Swatch("#FFEE58", R.string.enaf_color_yellow),
        Swatch("#5C6BC0", R.string.enaf_color_indigo),
        Swatch("#29B6F6", R.string.enaf_color_sky),
        Swatch("#9CCC65", R.string.enaf_color_lime),
        Swatch("#FF7043", R.string.enaf_color_coral),
        Swatch("#78909C", R.string.enaf_color_blue_grey),
        Swatch("#7E57C2", R.string.enaf_color_violet),
        Swatch("#26C6DA", R.string.enaf_color_cyan),
    )

    /** Плоский список hex'ов (без имён). */
    val hexes: List<String> get() = swatches.map { it.hex }

    /** Находит swatch по hex (запись приводится к каноничной через [EventColorResolver.normalizeHex]). */
    fun find(hex: String?): Swatch? {
        // E.g. " ef5350" and "#ef5350" both become "#EF5350" and find red. "#e53" expands to
        // "#EE5533", which is not in the palette.
        val canon = EventColorResolver.normalizeHex(hex) ?: return null
        return swatches.firstOrNull { it.hex == canon }
    }

    /** Индекс swatch'а в [swatches] по hex, либо `-1`, если не из палитры. */
    fun indexOf(hex: String?): Int {
        val canon = EventColorResolver.normalizeHex(hex) ?: return -1
        // -1 covers both an unparsable string and a valid colour outside the palette.
        return swatches.indexOfFirst { it.hex == canon }
    }
}
