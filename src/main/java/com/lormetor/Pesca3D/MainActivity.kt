package com.lormetor.Pesca3D

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.SmsManager
import android.text.Html
import android.text.InputFilter
import android.util.Patterns
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.navigation.NavigationView
import com.lormetor.Pesca3D.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    // ViewBinding y delegación de ViewModel
    private var backpress = 0
    private val viewModel: MainViewModel by viewModels()
    private lateinit var binding: ActivityMainBinding
    private lateinit var saveData: SaveData
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var locationManager: LocationManager

    // Gestión de permisos con ActivityResultContracts
    private val requiredPermissions = mutableListOf(
        Manifest.permission.SEND_SMS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Launchers are registered as property initializers, so registration happens before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.all { it.value }) {
                // Si los permisos normales están concedidos, procedemos con el de segundo plano
                Toast.makeText(this, getString(R.string.toast_permissions_granted), Toast.LENGTH_SHORT).show()
                // Background location is only asked after every foreground permission is granted.
                // If any is denied, the flow stops here: no phone dialog and no service start.
                handleBackgroundLocationPermission()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.toast_permissions_denied),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    private val requestBackgroundLocationLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            // Procedemos al siguiente paso en ambos casos (concedido o denegado)
            if (!isGranted) {
                Toast.makeText(
                    this,
                    getString(R.string.toast_permiso_segundo_plano_cancelado),
                    Toast.LENGTH_LONG
                ).show()
            }
            // Both outcomes continue, so refusing background location still leads to the phone
            // dialog or the service start.
            proceedToNextStep()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window is configured before any
        // content is set.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveData = SaveData(applicationContext)

        setupToolbarAndDrawer()
        setupListeners()
        btBackClick()
        // Must run before checkPermissionsAndStart at the end of onCreate, because it adds
        // POST_NOTIFICATIONS to the permission list.
        performInitialChecks()

        // Observar el estado de la UI del ViewModel
        observeViewModel()

        //Ajusta el layout para respetar los margenes del sistema
        ViewCompat.setOnApplyWindowInsetsListener(binding.drawerLayout) { _, insets ->
            val systemBars =
                insets.getInsets(WindowInsetsCompat.Type.systemBars()) // Obtener márgenes y aplicar padding al contenedor
            // Only the content container is padded, so the content is inset once and not again by
            // the drawer layout around it.
            binding.contenedor.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Inicializar el SDK de AdMob ---
        MobileAds.initialize(this) {}

        // Crear una solicitud de anuncio y cargarla en la vista ---
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        checkPermissionsAndStart()
    }

    private fun setupToolbarAndDrawer() {
        setSupportActionBar(binding.toolbar)
        // The built-in title is hidden because the text is shown in the custom toolbarTitle view.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbarTitle.text = getString(R.string.app_name)

        toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        binding.drawerLayout.addDrawerListener(toggle)
        // syncState aligns the hamburger icon with the drawer's current open or closed state.
        toggle.syncState()
    }

    private fun setupListeners() {
        binding.navView.setNavigationItemSelectedListener(this)
        binding.btnCancel.setOnClickListener { viewModel.cancelSms() }
        binding.fabActiveGPS.setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    //Funcion para interceptar el boton atrás
    private fun btBackClick() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 1. ¿El menú está abierto? Si es así, la flecha solo debe cerrar el menú.
                if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                    return // Salimos de la función
                }

                // 2. Si el menú no está abierto, esto se convierte en un botón "Atrás".

                // Una segunda pulsación antes de 2 segundos cierra la app
                backpress++
                // The first press shows the toast and schedules a reset after 2000 ms. A second
                // press before that reset finishes every activity in the task.
                if (backpress > 1) {
                    finishAffinity()
                } else {
                    Toast.makeText(
                        this@MainActivity, getString(R.string.btBack),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Resetting the counter to 0 means a second press after 2 seconds counts as a
                    // first press again.
                    Handler(Looper.getMainLooper()).postDelayed({
                        backpress = 0
                    }, 2000)
                }
            }
        })
    }


    private fun performInitialChecks() {
        // Lógica para añadir POST_NOTIFICATIONS en versiones nuevas
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This must run before checkPermissionsAndStart, which builds the missing list from
            // requiredPermissions. Otherwise notifications are never requested on API 33+.
            requiredPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
    }

    // Observar el estado de la UI emitido por el ViewModel
    private fun observeViewModel() {
        // Observing with the activity as owner only delivers states while it is at least started.
        viewModel.uiState.observe(this) { state ->
            // Esta función se ejecutará cada vez que el ViewModel emita un nuevo estado
            // Aquí se actualiza la UI con los datos que vienen del ViewModel.
            binding.btnCancel.apply {
                // INVISIBLE keeps the button's space in the layout, so surrounding views do not
                // shift when it appears.
                visibility = if (state.isCancelButtonVisible) View.VISIBLE else View.INVISIBLE
                text = state.countdownText
            }
            binding.fabActiveGPS.visibility =
                if (!state.isGpsFabVisible) View.INVISIBLE else View.VISIBLE
        }
    }

    // Diálogo para introducir, validar y guardar los teléfonos de emergencia
    private fun showPhoneInputDialog(showWarn: Boolean) {
        // 1. Creamos nuestros propios elementos de UI del diálogo.
        val mainLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        // El ScrollView contendrá los campos de teléfono.
        val scrollView = ScrollView(this).apply {
            addView(LinearLayout(this@MainActivity).apply {
                orientation = LinearLayout.VERTICAL
            })
        }
        // The inner LinearLayout is the ScrollView's only child and holds one row per phone
        // number.
        val editTextLayout = scrollView.getChildAt(0) as LinearLayout

        // 2. Función anidada para añadir una nueva fila de teléfono.
        fun addPhoneRow(numero: String, isDeletable: Boolean) {
            val row = LinearLayout(this@MainActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(50, 10, 50, 10) }
            }

            val input = EditText(this@MainActivity).apply {
                // Zero width with weight 1 makes the input take all space left after the delete
                // button.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                // Together with the 9-character minimum in isPhoneValid, accepted numbers are 9 to
                // 11 characters long after trimming, e.g. "600111222" passes and "60011122" fails.
                filters = arrayOf(InputFilter.LengthFilter(11))
                inputType = android.text.InputType.TYPE_CLASS_PHONE
                hint = getString(R.string.dialog_phone_hint)
                setHintTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                gravity = Gravity.CENTER
                textSize = 24f
                setTextColor(getColor(R.color.text_primary))
                setText(numero)
            }

            row.addView(input)

            if (isDeletable) {
                row.addView(ImageButton(this@MainActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setImageResource(android.R.drawable.ic_menu_delete)
                    background = null
                    setColorFilter(ContextCompat.getColor(context, R.color.text_primary), PorterDuff.Mode.SRC_IN)
                    setOnClickListener {
                        // Only rows created deletable get this button, so the first row cannot be
                        // removed this way.
                        editTextLayout.removeView(row)
                    }
                })
            }
            editTextLayout.addView(row)
        }

        // 3. Función interna para validar y recolectar los números
        fun validateAndCollectPhones(): List<String>? {
            val validPhones = mutableListOf<String>()
            var hasError = false

            for (i in 0 until editTextLayout.childCount) {
                val row = editTextLayout.getChildAt(i) as LinearLayout
                // Each row's first child is the EditText because it is added before the optional
                // delete button. Changing that order breaks this cast.
                val editText = row.getChildAt(0) as EditText
                val text = editText.text.toString().trim()

                editText.error = null // Limpiar errores anteriores

                if (text.isNotEmpty()) {
                    if (isPhoneValid(text)) {
                        validPhones.add(text)
                    } else {
                        editText.error = getString(R.string.dialog_phone_error)
                        hasError = true
                    }
                }
            }
            // Any invalid non-empty row makes the whole result null, even if other rows are valid.
            // Empty rows are skipped, so a dialog with only blank rows returns an empty list
            // rather than null.
            return if (hasError) null else validPhones
        }

        // The saved list is shown in reverse order, so the last stored number becomes the first
        // row. That first row is never deletable, so the dialog always keeps at least one input
        // row.
        val numberList = saveData.getPhoneNumbers().reversed()

        // 4. Añadimos los números existentes o una fila vacía.
        if (numberList.isNotEmpty()) {
            numberList.forEachIndexed { index, number ->
                addPhoneRow(number, index > 0) // Todas las filas salvo la primera son eliminables
            }
        } else {
            addPhoneRow("", false) // Fila vacía inicial
        }

        // 5. Añadimos el botón para añadir más números.
        val addButton = Button(this).apply {
            text = getString(R.string.añadir_number)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, 20, 0, 20)
            }

            background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_buttom)

            setPadding(50, 0, 50, 0)
            setTextColor(getColor(R.color.buttom_text))
            textSize = 16f

            setOnClickListener { addPhoneRow("", true) }
        }

        // Zero height with weight 1 lets the ScrollView take the space left after the add button,
        // so the button stays visible with many rows.
        scrollView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0,    // Alto 0 para que 'weight' pueda controlar el tamaño
            1f    // 'weight' forzará a que el ScrollView llene el espacio disponible
        )

        // En mainLayout, cuando añades las vistas, ahora los pesos sí funcionarán:
        mainLayout.addView(scrollView) // El ScrollView ahora ocupará el espacio restante
        mainLayout.addView(addButton) // El botón se queda en el fondo

        // 6. Creamos un título personalizado para el diálogo.
        val dialogTitle = TextView(this).apply {
            text = getString(R.string.dialog_phone_title)
            textSize = 24f
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_dialog)
            setTextColor(getColor(R.color.text_base))
            setPadding(2, 30, 2, 30)
        }

        // 7. Creamos y mostramos el diálogo.
        val dialog = AlertDialog.Builder(this)
            .setCustomTitle(dialogTitle)
            .setView(mainLayout)
            .setCancelable(showWarn)
            .setPositiveButton(getString(R.string.dialog_button_accept), null) // Se anula para controlar el cierre.
            .setNeutralButton(getString(R.string.dialog_button_test_sms), null) // Se anula para controlar el cierre.
            .create()

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_dialog)
        dialog.show()

        val dialogButtonsColor = ContextCompat.getColor(this, R.color.dialog_buttom)

        // getButton only returns the button once the dialog has been shown, so this must stay
        // after dialog.show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let {
            it.setTextColor(dialogButtonsColor)
            it.textSize = 18f
            it.setOnClickListener {
                val validPhones = validateAndCollectPhones()
                if (validPhones != null) {
                    if (validPhones.isNotEmpty()) {
                        saveData.savePhoneNumbers(validPhones)
                        Toast.makeText(this, getString(R.string.toast_phone_saved), Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        // Si el diálogo fue forzado (showWarn=false), iniciamos el servicio al guardar.
                        if (!showWarn) {
                            viewModel.startAccidentDetectionService()
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.toast_no_emergency_number), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, getString(R.string.dialog_phone_error), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // El listener ahora es para el botón Neutro (BUTTON_NEUTRAL)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.let {
            it.setTextColor(dialogButtonsColor)
            it.textSize = 18f
            it.setOnClickListener {
                val validPhones = validateAndCollectPhones()
                // The test send needs at least one valid number and no invalid rows. An empty list
                // shows the same error as invalid input.
                if (validPhones != null && validPhones.isNotEmpty()) {
                    sendTestSms(validPhones)
                } else {
                    Toast.makeText(this, getString(R.string.dialog_phone_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Comprueba que el texto tenga formato de teléfono y al menos 9 caracteres
    private fun isPhoneValid(text: String): Boolean {
        // Patterns.PHONE alone accepts short strings, so the length check enforces a minimum of 9
        // characters.
        return (text.isNotEmpty() && Patterns.PHONE.matcher(text)
            .matches() && text.length >= 9)
    }

    private fun sendTestSms(numbers: List<String>) {
        // Verificar si hay números para enviar
        if (numbers.isEmpty()) {
            Toast.makeText(
                this,
                getString(R.string.toast_no_emergency_number),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // If one number throws, numbers earlier in the list have already been sent and later ones
        // are skipped. The error toast then replaces the success toast.
        try {
            val smsManager: SmsManager = SmsManager.getDefault()
            val message: String = getString(R.string.test_sms_message)

            for (number: String in numbers) {
                // No sent or delivery intents are passed, so success here only means the message
                // was handed to SmsManager.
                smsManager.sendTextMessage(number, null, message, null, null)
            }
            Toast.makeText(
                this,
                getString(R.string.toast_test_sms_sent, numbers.joinToString(", ")),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            Toast.makeText(
                this,
                getString(R.string.toast_sms_error) + " " + e.message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Verificación de permisos con la nueva API y continuación del flujo

    // Permite ver el aviso del por que se necesita el permiso de ubicacion en segundo plano.
    private fun checkPermissionsAndStart() {
        // Only permissions not yet granted are requested, so an empty result skips straight to the
        // background check.
        val missingPermissions = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isNotEmpty()) {
            requestPermissionLauncher.launch(missingPermissions.toTypedArray())
        } else {
            // Todos los permisos normales están concedidos, ahora revisamos el de segundo plano
            handleBackgroundLocationPermission()
        }
    }

    private fun proceedToNextStep() {
        // With no saved numbers the dialog is forced (not cancelable). Otherwise the service
        // starts directly.
        if (saveData.getPhoneNumbers().isEmpty()) {
            showPhoneInputDialog(false)
        } else {
            viewModel.startAccidentDetectionService()
        }
    }

    private fun handleBackgroundLocationPermission() {
        val hasBackgroundPermission = (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)

        if (!hasBackgroundPermission) {
            showBackgroundLocationDialog() // Explica el permiso antes de pedirlo
        } else {
            proceedToNextStep()  // Abrir_siguiente_pantalla o iniciar el proceso.
        }
    }

    private fun showBackgroundLocationDialog() {
        val builder = AlertDialog.Builder(this)
        // Inflamos el diseño personalizado del diálogo
        val dialogView = layoutInflater.inflate(R.layout.dialog_permiso_background, null)
        builder.setView(dialogView)

        // Encontramos los botones y el TextView dentro de nuestro nuevo diseño
        val btnYes = dialogView.findViewById<Button>(R.id.btn_permitir)
        val btnNo = dialogView.findViewById<Button>(R.id.btn_cancelar)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tv_mensaje)

        // Aplicamos el texto con formato HTML para que se vean las negritas del string.xml
        tvMessage.text = Html.fromHtml(
            getString(R.string.sp_mensaje),
            Html.FROM_HTML_MODE_LEGACY
        )

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Botón "Permitir": solicita el permiso de ubicación en segundo plano
        btnYes.setOnClickListener {
            dialog.dismiss()
            // The explanation dialog is dismissed before the system permission prompt appears.
            requestBackgroundLocationLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // Botón "Cancelar"
        btnNo.setOnClickListener {
            // Cancelling still continues the flow, the same as a denial from the system prompt.
            dialog.dismiss()
            Toast.makeText(
                this,
                getString(R.string.toast_permiso_segundo_plano_cancelado),
                Toast.LENGTH_LONG
            ).show()
            // Si el usuario cancela, continuamos con el flujo sin el permiso
            proceedToNextStep()
        }

        dialog.show()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_save_number -> {
                // Abrir diálogo para introducir/guardar teléfonos
                showPhoneInputDialog(true)
            }

            R.id.nav_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            R.id.nav_history -> {
                startActivity(Intent(this, HistoryActivity::class.java))
            }

            R.id.nav_bateria -> { //Abre los ajustes para deshabilitar la optimización de batería
                val batteryIntent = Intent()
                batteryIntent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                // The "package:" URI targets this app in the battery optimization request.
                batteryIntent.data = "package:$packageName".toUri()
                startActivity(batteryIntent)
            }

            R.id.nav_lormetor -> { //Opcion para abrir el navegador con la página de la app.
                val url = getString(R.string.url_lormetor).toUri()
                startActivity(Intent(Intent.ACTION_VIEW, url))
            }

            R.id.nav_compartir -> {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    val appLink = getString(R.string.url_play_store)
                    val shareMessage = getString(R.string.share_text_moto, appLink)
                    putExtra(Intent.EXTRA_TEXT, shareMessage)
                }
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.nav_menu_compartir)
                    )
                )
            }

            R.id.nav_privacy -> { //Añade el link para cargar la web de privacidad de la app.
                val url = getString(R.string.url_politica_privacidad).toUri()
                startActivity(Intent(Intent.ACTION_VIEW, url))
            }
        }
        // The drawer is closed after any item, including ids not handled above, and the selection
        // is always reported as handled.
        binding.drawerLayout.closeDrawers()
        return true // Retornamos true para indicar que manejamos la selección
    }

    //Setup para que funcione el boton Hamburguesa
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1. El toggle se pregunta si el ítem es el suyo y en caso afirmativo, lo maneja.
        if (toggle.onOptionsItemSelected(item)) {
            // Si ya lo manejó (es la hamburguesa), devolvemos 'true' y no hacemos nada más.
            return true
        }

        // 2. Si el ítem NO es el de la hamburguesa, lo dejamos pasar a la lógica normal.
        //    Así, cualquier otro botón del menú funcionará como se espera.
        return super.onOptionsItemSelected(item)
    }

}
