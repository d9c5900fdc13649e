/*
 * Shows a settings screen where four detection values are edited with sliders: impact and rotation
 * are stored as tenths in the slider progress, and immobility and countdown are whole seconds.
 * onCreate registers the LiveData observer before calling loadSettings, so any value the ViewModel
 * publishes moves the sliders and refreshes their labels. While the user drags, the slider
 * listeners only rewrite the labels. saveSettings reads the current slider positions, divides
 * impact and rotation back by ten, hands all four values to the ViewModel and closes the screen.
 */
package com.lormetor.Pesca3D

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lormetor.Pesca3D.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    /**
     * viewModels() scopes the ViewModel to this activity, so it survives configuration changes and
     * the observer receives the current settings again after recreation.
     */
    private val viewModel: SettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarSettings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 1. Observar los datos del Cerebro (ViewModel)
        observeViewModel()

        // 2. Cargar datos actuales (Esto dispara la actualización del LiveData arriba)
        viewModel.loadSettings()

        // 3. Configurar interacción visual
        setupSliders()
        setupInfoButtons()

        // 4. Gestionar botones
        binding.btnSaveSettings.setOnClickListener {
            saveSettings()
        }

        binding.btnResetSettings.setOnClickListener {
            viewModel.resetToDefaults()
            // El observer actualiza la interfaz automáticamente
        }
    }

    /**
     * The toolbar Up arrow, enabled with setDisplayHomeAsUpEnabled, is sent to the back
     * dispatcher, so it leaves the screen like Back does and saves nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Mantiene la interfaz sincronizada con el ViewModel
     */
    private fun observeViewModel() {
        // Impact and rotation are scaled by ten to fit the integer progress, and toInt truncates,
        // so 2.5 becomes 25 and 2.55 becomes 25 as well.
        viewModel.settings.observe(this) { state ->
            // Actualizamos las posiciones de los sliders según los datos guardados
            binding.seekImpact.progress = (state.impactThreshold * 10).toInt()
            binding.seekRotation.progress = (state.rotationThreshold * 10).toInt()
            // Immobility and countdown are already whole seconds, so they map one to one onto
            // progress.
            binding.seekImmobility.progress = state.immobilityTime
            binding.seekCountdown.progress = state.countdownTime

            // Actualizamos los textos informativos
            updateSeekBarsValues()
        }
    }

    /**
     * The labels are built from the slider progress rather than from the state, so they show the
     * value the slider actually holds, for example progress 25 shows "2.5 G".
     */
    private fun updateSeekBarsValues() {
        val impactVal = binding.seekImpact.progress / 10.0f
        val rotationVal = binding.seekRotation.progress / 10.0f
        val immobilityVal = binding.seekImmobility.progress
        val countdownVal = binding.seekCountdown.progress

        binding.txtImpactValue.text = "$impactVal G"
        binding.txtRotationValue.text = "$rotationVal rad/s"
        binding.txtImmobilityValue.text = "$immobilityVal s"
        binding.txtCountdownValue.text = "$countdownVal s"
    }

    /**
     * Each listener acts only when fromUser is true, because changes made by the observer already
     * refresh the labels through updateSeekBarsValues, and nothing is stored until the save button
     * is pressed.
     */
    private fun setupSliders() {
        // Aquí solo actualizamos los textos para que el usuario vea los números mientras desliza
        binding.seekImpact.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                // Dividing by 10.0f keeps the decimal: progress 37 gives 3.7, while integer
                // division would give 3.
                if (fromUser) binding.txtImpactValue.text = "${p / 10.0f} G"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        binding.seekRotation.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) binding.txtRotationValue.text = "${p / 10.0f} rad/s"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        binding.seekImmobility.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) binding.txtImmobilityValue.text = "$p s"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        binding.seekCountdown.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) binding.txtCountdownValue.text = "$p s"
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })
    }

    private fun setupInfoButtons() {
        binding.infoImpact.setOnClickListener {
            showInfoDialog(getString(R.string.settings_impact_label), getString(R.string.settings_impact_text))
        }
        binding.infoRotation.setOnClickListener {
            showInfoDialog(getString(R.string.settings_rotation_label), getString(R.string.settings_rotation_text))
        }
        binding.infoImmobility.setOnClickListener {
            showInfoDialog(getString(R.string.settings_immobility_label), getString(R.string.settings_immobility_text))
        }
        binding.infoCountdown.setOnClickListener {
            showInfoDialog(getString(R.string.settings_countdown_label), getString(R.string.settings_countdown_text))
        }
    }

    /**
     * A TextView is used as the dialog title because the standard title cannot take this size,
     * colour, background and padding.
     */
    private fun showInfoDialog(title: String, message: String) {
        val context = this

        // Creamos el título manualmente para incluir el tamaño de letra y el color
        val titleView = TextView(context).apply {
            text = title
            textSize = 24f // Tamaño deseado
            setGravity(Gravity.CENTER) // Centrado
            typeface = Typeface.DEFAULT_BOLD // Negrita
            background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_dialog)
            setTextColor(getColor(R.color.text_base))
            setPadding(2,30,2,20) // Para que no pegue al borde superior
        }

        // The message starts with a newline so it sits one line below the custom title.
        val builder = AlertDialog.Builder(context)
            .setCustomTitle(titleView)
            .setMessage("\n" + message) // Un espacio para separar del título
            .setCancelable(true)

        val dialog = builder.setPositiveButton(context.getString(R.string.dialog_button_accept), null)
            .create()

        // FINALMENTE: El truco para las esquinas redondas
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_dialog)

        // The message view and the positive button exist only after show() has built the dialog,
        // so the styling below must come after this call. The safe calls skip any view that is not
        // found.
        dialog.show()

        // Personalizar el texto del mensaje
        val textMessage = dialog.findViewById<TextView>(android.R.id.message)
        textMessage?.setTextColor(ContextCompat.getColor(context, R.color.text_base))
        textMessage?.textSize = 20f
        textMessage?.gravity = Gravity.CENTER // Asegurar que el mensaje también esté centrado
        textMessage?.setPadding(20, 0, 20, 20)

        // Personalizar Botón
        val colorButtom = ContextCompat.getColor(context, R.color.dialog_buttom)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
            this.setTextColor(colorButtom)
            this.textSize = 18f
            // The click handler dismisses the dialog explicitly, because the listener passed to
            // setPositiveButton is null.
            setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * The values come from the slider positions, so anything dragged but not yet saved is stored.
     * The same tenths scaling as the observer makes the round trip exact: progress 25 is saved as
     * 2.5 and shown again as 25.
     */
    private fun saveSettings() {
        val impact = binding.seekImpact.progress / 10.0f
        val rotation = binding.seekRotation.progress / 10.0f
        val immobility = binding.seekImmobility.progress
        val countdown = binding.seekCountdown.progress

        viewModel.saveSettings(impact, rotation, immobility, countdown)

        Toast.makeText(this, getString(R.string.toast_settings_saved), Toast.LENGTH_SHORT).show()
        // finish closes the screen right after saving, so the toast is the only confirmation the
        // user sees.
        finish()
    }
}
