package com.example.enafcalendar.ui.common

import android.view.View
import com.example.enafcalendar.R
import com.example.enafcalendar.databinding.ViewStateBannerBinding

/** Полоса «нет сети» / ошибка синхронизации над содержимым экрана (layout view_state_banner). */
object StateBanner {

    fun bind(banner: ViewStateBannerBinding, onRetry: () -> Unit) {
        banner.stateBannerRetry.setOnClickListener { onRetry() }
    }

    /** Loading leaves the banner as it is, so an offline notice stays until the retry settles. */
    fun render(banner: ViewStateBannerBinding, state: UiState<*>) {
        when (state) {
            is UiState.Offline -> showOffline(banner)
            is UiState.Error -> showError(banner, state.message)
            is UiState.Loading -> Unit
            else -> hide(banner)
        }
    }

    fun hide(banner: ViewStateBannerBinding) {
        banner.stateBanner.visibility = View.GONE
    }

    fun showOffline(banner: ViewStateBannerBinding) {
        banner.stateBannerText.setText(R.string.offline_banner)
        banner.stateBanner.visibility = View.VISIBLE
    }

    fun showError(banner: ViewStateBannerBinding, message: String) {
        banner.stateBannerText.text = message
        banner.stateBanner.visibility = View.VISIBLE
    }
}
