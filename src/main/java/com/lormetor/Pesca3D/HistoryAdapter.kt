/*
 * A RecyclerView adapter that shows each history entry with its formatted date, coordinates,
 * state, speed and SMS status. Each row has a button that opens a map at the entry's location and
 * a delete button. The adapter never removes rows itself: deletion is only reported by position
 * through onDelete, and rows change only when updateData replaces the whole list.
 */
package com.lormetor.Pesca3D

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormetor.Pesca3D.databinding.ListItemHistoryBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryAdapter(
    private val context: Context,
    private var historyList: MutableList<HistoryEntry>,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * This refills the held list in place, so the list passed to the constructor is mutated too.
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun updateData(newHistory: List<HistoryEntry>) {
        historyList.clear()
        historyList.addAll(newHistory)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemHistoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(historyList[position])
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    inner class ViewHolder(private val binding: ListItemHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(entry: HistoryEntry) {
            // The timestamp is treated as epoch milliseconds and shown in the device's default
            // locale and time zone.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            val date = Date(entry.timestamp)

            binding.txtDate.text = sdf.format(date)
            binding.txtLocation.text = "Lat: ${entry.latitude}, Lon: ${entry.longitude}"
            binding.txtState.text = "Estado: ${entry.state}"

            // Speed is multiplied by 3.6 to go from metres per second to km/h, so 10.0 shows as
            // "36.00 km/h". A negative value leaves the text empty.
            binding.txtSpeed.text = if (entry.speed >= 0) {
                "Velocidad: %.2f km/h".format(entry.speed * 3.6)
            } else ""

            // The phone is shown only when the SMS flag is set and a number is also present.
            binding.txtSMS.text = if (entry.smsSent && entry.smsPhone != null) {
                "SMS Enviado a: ${entry.smsPhone}"
            } else "SMS no enviado"

            binding.btnOpenMap.setOnClickListener {
                // The coordinates go into a map search URL with a parenthesised label. ACTION_VIEW
                // lets the system choose the app that opens it.
                val uri = Uri.parse(
                    "https://maps.google.com/?q=${entry.latitude},${entry.longitude}(Caída)"
                )
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

            binding.btnDelete.setOnClickListener {
                // The position is read when the click happens, not when the row was bound, because
                // rows may have shifted since. Clicks are ignored while the holder has no valid
                // adapter position.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onDelete(pos)
                }
            }
        }
    }
}
