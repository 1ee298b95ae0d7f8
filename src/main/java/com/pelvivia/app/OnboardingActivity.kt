package com.pelvivia.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvivia.app.data.SettingsManager
import com.pelvivia.app.network.PelviViaApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Registers this device with the merchant's sync server, then opens the main screen.
 */
class OnboardingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urlField = EditText(this).apply { hint = "Server URL" }
        val nameField = EditText(this).apply { hint = "Business name" }
        val phoneField = EditText(this).apply { hint = "Phone" }
        val message = TextView(this)
        val register = Button(this).apply { text = "REGISTER" }
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16, 16, 16, 16)
            addView(urlField)
            addView(nameField)
            addView(phoneField)
            addView(register)
            addView(message)
        }
        setContentView(layout)
        // A saved or downloaded server URL fills the field once it is known.
        GlobalScope.launch {
            val url = SettingsManager.fetchAndSaveServerUrl(this@OnboardingActivity)
            if (url != null) runOnUiThread { urlField.setText(url) }
        }
        register.setOnClickListener {
            val url = urlField.text.toString().trim()
            val name = nameField.text.toString().trim()
            val phone = phoneField.text.toString().trim()
            if (url.isEmpty() || name.isEmpty() || phone.isEmpty()) {
                message.text = "Enter the server URL, business name and phone."
                return@setOnClickListener
            }
            message.text = "Registering..."
            GlobalScope.launch {
                try {
                    // Retrofit needs a base URL that ends in "/".
                    val api = Retrofit.Builder()
                        .baseUrl(if (url.endsWith("/")) url else "$url/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(PelviViaApi::class.java)
                    val response = api.register(mapOf("business_name" to name, "phone" to phone))
                    SettingsManager.save(this@OnboardingActivity, response.token, url, response.merchant_id)
                    SettingsManager.saveBusiness(this@OnboardingActivity, name, phone)
                    runOnUiThread {
                        val i = Intent(this@OnboardingActivity, MainActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(i)
                        finish()
                    }
                } catch (e: Exception) {
                    runOnUiThread { message.text = "Registration failed: ${e.message}" }
                }
            }
        }
    }
}
