package com.example.enafcalendar.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.databinding.ActivitySearchBinding
import com.example.enafcalendar.ui.events.DayEventsAdapter
import com.example.enafcalendar.ui.events.EventDetailActivity
import dagger.hilt.android.AndroidEntryPoint

/** Поиск событий по названию, описанию и месту, с фильтром «все / предстоящие / прошедшие». */
@AndroidEntryPoint(AppCompatActivity::class)
class SearchActivity : Hilt_SearchActivity() {

    private lateinit var binding: ActivitySearchBinding
    private val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.search)

        binding.searchResults.layoutManager = LinearLayoutManager(this)
        binding.searchInput.doAfterTextChanged { viewModel.search(it?.toString()?.trim().orEmpty()) }
        binding.chipAll.setOnClickListener { viewModel.setFilter(SearchViewModel.Filter.ALL) }
        binding.chipUpcoming.setOnClickListener { viewModel.setFilter(SearchViewModel.Filter.UPCOMING) }
        binding.chipPast.setOnClickListener { viewModel.setFilter(SearchViewModel.Filter.PAST) }

        viewModel.results.observe(this) { render() }
        viewModel.error.observe(this) { render() }
        render()
    }

    private fun render() {
        val results = viewModel.results.value.orEmpty()
        val error = viewModel.error.value
        binding.searchResults.adapter = DayEventsAdapter(results) { event ->
            startActivity(Intent(this, EventDetailActivity::class.java).putExtra("event_id", event.id))
        }
        binding.searchResults.visibility = if (results.isEmpty()) View.GONE else View.VISIBLE

        binding.resultsCount.visibility = if (viewModel.hasSearched && error == null) View.VISIBLE else View.GONE
        binding.resultsCount.text = getString(
            if (viewModel.offlineFallback.value == true) R.string.search_results_count_offline
            else R.string.search_results_count,
            results.size
        )

        binding.emptyView.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
        binding.emptyView.text = when {
            !viewModel.hasSearched -> getString(R.string.search_enter_query)
            error != null -> getString(R.string.search_error, error)
            else -> getString(R.string.search_no_results)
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
