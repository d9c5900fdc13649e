/*
 * This screen lists stored history entries. It builds an initially empty adapter and observes the
 * view model's history LiveData, replacing the adapter's data on each change. It then asks the
 * view model to load. Row deletes and the clear-all button go to the view model, and the screen
 * only sees the result when the view model publishes a new list.
 */
package com.lormetor.Pesca3D

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormetor.Pesca3D.databinding.ActivityHistoryBinding

class HistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHistoryBinding
    private lateinit var adapter: HistoryAdapter

    private val viewModel: HistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarHistory)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter is lateinit and the observer uses it, so the adapter must be created before
        // observing. Loading comes last so its result reaches an observer that is already
        // attached.
        setupRecyclerView()
        observeViewModel()
        viewModel.loadHistory()

        binding.btnClearAll.setOnClickListener {
            viewModel.clearAll()
        }
    }

    private fun setupRecyclerView() {
        // The delete callback hands over the row's adapter position. That position matches a
        // view-model index only while both lists keep the same order.
        adapter = HistoryAdapter(this, mutableListOf()) { position ->
            viewModel.deleteEntry(position)
        }
        binding.recyclerHistory.layoutManager = LinearLayoutManager(this)
        binding.recyclerHistory.adapter = adapter
    }

    private fun observeViewModel() {
        // The observer is tied to this activity's lifecycle, so updates arrive only while the
        // activity is active.
        viewModel.historyList.observe(this) { list ->
            adapter.updateData(list)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This makes the toolbar Up arrow behave exactly like the system back action.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
