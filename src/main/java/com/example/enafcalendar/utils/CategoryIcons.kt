package com.example.enafcalendar.utils

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.enafcalendar.R

/**
 * Иконка по ключевому слову в названии события.
 *
 * Сначала короткие слова сравниваются целиком (др, еда, кот, пес, пёс), затем
 * проверяются корни. Первое совпадение выигрывает, список в убывающем приоритете:
 *   работ/совещан/офис          → cat_work
 *   семь/родител                → cat_family
 *   рожден/юбилей/праздник      → cat_birthday
 *   спорт/трениров/фитнес/зал/бег → cat_sport
 *   путешеств/поездк/отпуск/самол/вылет/рейс → cat_travel
 *   здоров/врач/клиник/больниц/медиц/стоматолог/анализ → cat_health
 *   учёб/учеб/школ/экзамен/урок/универ/лекци  → cat_study
 *   покупк/магазин/шопинг/закуп → cat_shopping
 *   обед/ужин/завтрак/ресторан/кафе → cat_food
 *   встреч/переговор            → cat_meeting
 *   машин/авто                  → cat_car
 *   музык/концерт/хобби         → cat_music
 *   кино/фильм/театр            → cat_movie
 *   питом/собак/кошк/ветеринар  → cat_pets
 *   растен/сад/огород/цвет, дач с начала слова → cat_plants
 *   важн/срочн/звезд/звёзд      → cat_important
 *
 * Поиск идёт по lowercase `contains`, поэтому короткие корни ловят и
 * падежи/формы в любом регистре.
 */
object CategoryIcons {

    /** «дач» only at the start of a word, so «задача» is not a dacha. */
    private val DACHA = Regex("(^|[^а-яё])дач")

    /** Подобрать drawable-ресурс иконки по ключевому слову в тексте. null, если ничего не подошло. */
    fun iconFor(label: String): Int? {
        // Lowercasing lets every root below match any capitalisation. ё is not folded to е, which
        // is why both spellings appear in the lists.
        val l = label.trim().lowercase()
        if (l.isEmpty()) return null

        // Короткие слова проверяются только целиком.
        when (l) {
            "др" -> return R.drawable.cat_birthday
            "еда" -> return R.drawable.cat_food
            "кот", "пес", "пёс" -> return R.drawable.cat_pets
        }

        // Branches run top to bottom and the first hit wins. A title with several roots gets the
        // earlier category: "обед с родителями" is family, not food.
        return when {
            l.containsRoot("работ", "совещан", "офис")        -> R.drawable.cat_work
            l.containsRoot("семь", "родител")                 -> R.drawable.cat_family
            l.containsRoot("рожден", "юбилей", "праздник")    -> R.drawable.cat_birthday
            l.containsRoot("спорт", "трениров", "фитнес", "зал", "бег")
                                                              -> R.drawable.cat_sport
            l.containsRoot("путешеств", "поездк", "отпуск", "самол", "вылет", "рейс")
                                                              -> R.drawable.cat_travel
            l.containsRoot("здоров", "врач", "клиник", "больниц", "медиц", "стоматолог", "анализ")
                                                              -> R.drawable.cat_health
            l.containsRoot("учёб", "учеб", "школ", "экзамен", "урок", "универ", "лекци")
                                                              -> R.drawable.cat_study
            l.containsRoot("покупк", "магазин", "шопинг", "закуп")
                                                              -> R.drawable.cat_shopping
            l.containsRoot("обед", "ужин", "завтрак", "ресторан", "кафе")
                                                              -> R.drawable.cat_food
            l.containsRoot("встреч", "переговор")             -> R.drawable.cat_meeting
            l.containsRoot("машин", "авто")                   -> R.drawable.cat_car
            l.containsRoot("музык", "концерт", "хобби")       -> R.drawable.cat_music
            l.containsRoot("кино", "фильм", "театр")          -> R.drawable.cat_movie
            l.containsRoot("питом", "собак", "кошк", "ветеринар")
                                                              -> R.drawable.cat_pets
            l.containsRoot("растен", "сад", "огород", "цвет") || DACHA.containsMatchIn(l)
                                                              -> R.drawable.cat_plants
            l.containsRoot("важн", "срочн", "звезд", "звёзд")  -> R.drawable.cat_important

            else -> null
        }
    }

    // true, если строка содержит хотя бы один из корней (в любом месте).
    private fun String.containsRoot(vararg roots: String): Boolean = roots.any { r ->
        contains(r)
    }

    /**
     * Прикрепить иконку к левой части заголовка TextView.
     * Если категория не опознана — убирает compound drawable.
     */
    fun applyTitleIcon(titleView: TextView, title: String) {
        val iconRes = iconFor(title)
        if (iconRes == null) {
            // Clearing keeps a view reused for another title from showing the previous icon.
            titleView.setCompoundDrawablesRelative(null, null, null, null)
            return
        }
        // mutate() gives this view its own drawable state, so later changes to it do not reach
        // other users of the same resource.
        val d = ContextCompat.getDrawable(titleView.context, iconRes)?.mutate()
        if (d == null) {
            titleView.setCompoundDrawablesRelative(null, null, null, null)
            return
        }
        val density = titleView.resources.displayMetrics.density
        // 18dp in pixels, truncated: at density 2.75 this is 49.5 → 49. The 6dp padding below
        // becomes 16.
        val size = (18f * density).toInt()
        // The non-intrinsic setter draws with whatever bounds the drawable already has, so they
        // must be set first or the icon stays invisible.
        d.setBounds(0, 0, size, size)
        // Relative start slot, so the icon sits on the right in RTL layouts.
        titleView.setCompoundDrawablesRelative(d, null, null, null)
        titleView.compoundDrawablePadding = (6f * density).toInt()
    }
}
