/*
 * Runs the screen for linking a Gametask account. The token and base URL the user types go to
 * GametaskViewModel, and the activity redraws from three LiveData streams. status picks which card
 * is shown, busy controls the progress bar and the bind button, and message shows one-off toasts.
 * load() is called last, after all observers are registered.
 */
package com.example.enafcalendar.ui.integrations

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.GametaskStatus
import com.example.enafcalendar.databinding.ActivityGametaskBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint

/**
 * Экран подключения Gametask: ввод API-токена и базового URL, статус привязки и отвязка.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class GametaskActivity : Hilt_GametaskActivity() {

    private val viewModel: GametaskViewModel by viewModels()
    private lateinit var binding: ActivityGametaskBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGametaskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // По умолчанию подставляем боевой URL.
        binding.baseUrlInput.setText(DEFAULT_BASE)

        // The token field is cleared as soon as bind is requested, before any result arrives.
        // baseUrl is null only when the field's text is null.
        binding.bindButton.setOnClickListener {
            viewModel.bind(
                token = binding.tokenInput.text?.toString().orEmpty(),
                baseUrl = binding.baseUrlInput.text?.toString(),
            )
            // После bind поле токена очищаем.
            binding.tokenInput.setText("")
        }
        binding.howToToken.setOnClickListener { showTokenHelp() }
        binding.unbindButton.setOnClickListener { viewModel.unbind() }

        viewModel.status.observe(this) { render(it) }
        // A null busy value counts as not busy, so the bind button stays enabled until the first
        // value arrives.
        viewModel.busy.observe(this) { busy ->
            binding.gametaskProgress.visibility = if (busy == true) View.VISIBLE else View.GONE
            binding.bindButton.isEnabled = busy != true
        }
        // Null or blank messages are ignored. After a toast is shown, consumeMessage is called so
        // the view model can clear the message.
        viewModel.message.observe(this) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                viewModel.consumeMessage()
            }
        }

        viewModel.load()
    }

    private fun render(status: GametaskStatus) {
        // bindCard and statusCard are always shown in opposite states. If status.baseUrl is null,
        // the linked text falls back to DEFAULT_BASE.
        binding.bindCard.visibility = if (status.linked) View.GONE else View.VISIBLE
        binding.statusCard.visibility = if (status.linked) View.VISIBLE else View.GONE
        binding.statusText.text = if (status.linked) {
            getString(R.string.gametask_linked, status.baseUrl ?: DEFAULT_BASE)
        } else ""
    }

    private fun showTokenHelp() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.gametask_how_to_token)
            .setMessage(R.string.gametask_how_to_token_text)
            .setPositiveButton(R.string.action_ok, null)
            .show()
    }

    /**
     * DEFAULT_BASE both pre-fills the URL field and serves as the fallback in the linked status
     * text.
     */
    private companion object {
        /** URL боевого бэка по умолчанию. */
        const val DEFAULT_BASE: String = "https://gametask.example/api/v1"
    }
}
