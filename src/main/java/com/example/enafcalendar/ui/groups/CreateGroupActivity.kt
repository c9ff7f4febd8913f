/*
 * Shows a form for creating a group and submits it through GroupsViewModel. onCreate inflates the
 * binding, obtains the ViewModel, then wires the toolbar, type toggle and create button. The setup
 * methods read binding, so they must run after it is assigned. A click validates the name, maps
 * the checked toggle to a type string, locks the button and calls createGroup. Its callbacks
 * either finish with RESULT_OK or unlock the button and show the error.
 */
package com.example.enafcalendar.ui.groups

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.example.enafcalendar.databinding.ActivityCreateGroupBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class CreateGroupActivity : Hilt_CreateGroupActivity() {

    private lateinit var binding: ActivityCreateGroupBinding
    private lateinit var viewModel: GroupsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModelProvider(this) scopes the ViewModel to this activity, so it survives
        // configuration changes while the activity is alive.
        viewModel = ViewModelProvider(this)[GroupsViewModel::class.java]

        setupToolbar()
        setupTypeSelector()
        setupCreateButton()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Новая группа"
    }

    private fun setupTypeSelector() {
        // По умолчанию выбран тип «семья»
        binding.typeToggleGroup.check(binding.familyButton.id)
    }

    private fun setupCreateButton() {
        binding.createButton.setOnClickListener {
            val name = binding.groupNameInput.text.toString().trim()
            val description = binding.groupDescriptionInput.text.toString().trim()

            if (name.isBlank()) {
                binding.groupNameInput.error = "Введите название группы"
                return@setOnClickListener
            }

            // If no button is checked, checkedButtonId matches none of the ids and the type falls
            // back to "family".
            val type = when (binding.typeToggleGroup.checkedButtonId) {
                binding.familyButton.id -> "family"
                binding.workButton.id -> "work"
                binding.friendsButton.id -> "friends"
                else -> "family"
            }

            // The button stays disabled until a callback runs, so repeated taps cannot start a
            // second createGroup while one is pending. Only onError re-enables it.
            binding.createButton.isEnabled = false
            binding.createButton.text = "Создание..."

            viewModel.createGroup(
                name = name,
                description = description.ifBlank { null },
                groupType = type,
                onSuccess = {
                    setResult(RESULT_OK)
                    finish()
                },
                onError = { error ->
                    binding.createButton.isEnabled = true
                    binding.createButton.text = "Создать группу"
                    Toast.makeText(this, "Ошибка: $error", Toast.LENGTH_SHORT).show()
                }
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
