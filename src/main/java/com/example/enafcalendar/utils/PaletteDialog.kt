/*
 * Shows a color picker dialog of palette swatches in a four-column grid and reports the choice
 * through onPick. The value is a swatch's hex string, or null from the optional reset button. The
 * swatch whose index matches selectedColorHex gets a ring in the on-surface color. Cancel
 * dismisses without calling onPick. circle builds the ringed swatch drawables, and dot builds
 * plain filled ovals.
 */
package com.example.enafcalendar.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.enafcalendar.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object PaletteDialog {

    fun show(
        context: Context,
        title: CharSequence,
        selectedColorHex: String?,
        resetLabel: CharSequence? = null,
        onPick: (String?) -> Unit,
    ) {
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels, truncating; at density 2.0, dp(16) is 32 px.
        fun dp(v: Int) = (v * density).toInt()

        val selectedIdx = EnafPalette.indexOf(selectedColorHex)
        val ringColor = ContextCompat.getColor(context, R.color.theme_on_surface)

        val grid = GridLayout(context).apply {
            columnCount = 4
            useDefaultMargins = false
            setPadding(dp(16), dp(8), dp(16), dp(8))
        }

        val builder = MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setView(grid)
            .setNegativeButton(R.string.palette_dialog_cancel, null)

        if (resetLabel != null) {
            builder.setNeutralButton(resetLabel) { _, _ -> onPick(null) }
        }

        // The dialog is created before the cells so each cell's click listener can capture it and
        // dismiss it after onPick.
        val dialog = builder.create()

        EnafPalette.swatches.forEachIndexed { i, swatch ->
            val cell = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // Weight 1f with a width of 0 makes the four columns split the grid width equally.
                layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f),
                ).apply {
                    width = 0
                    setMargins(0, dp(6), 0, dp(6))
                }
                isClickable = true
                isFocusable = true
                setOnClickListener {
                    onPick(swatch.hex)
                    dialog.dismiss()
                }
            }
            val circle = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(dp(40), dp(40))
                // ringColor is non-null only for the selected index, so every other swatch is
                // drawn without a stroke.
                background = circle(
                    hex = swatch.hex,
                    ringColor = if (i == selectedIdx) ringColor else null,
                    strokeWidthPx = dp(3),
                )
                // The swatch name also serves as the circle's accessibility label.
                contentDescription = context.getString(swatch.nameRes)
            }
            val name = TextView(context).apply {
                text = context.getString(swatch.nameRes)
                textSize = 11f
                maxLines = 1
                gravity = Gravity.CENTER_HORIZONTAL
                setTextColor(ContextCompat.getColor(context, R.color.theme_on_surface_variant))
                setPadding(0, dp(2), 0, 0)
            }
            cell.addView(circle)
            cell.addView(name)
            grid.addView(cell)
        }

        dialog.show()
    }

    fun circle(hex: String, ringColor: Int?, strokeWidthPx: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // A hex that EventColorResolver.parseHex cannot read draws a transparent circle rather
            // than failing.
            setColor(EventColorResolver.parseHex(hex) ?: Color.TRANSPARENT)
            if (ringColor != null) setStroke(strokeWidthPx, ringColor)
        }
    }

    fun dot(color: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }
}
