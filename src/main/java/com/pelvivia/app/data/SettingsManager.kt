/*
 * Keeps connection settings and business details in one private SharedPreferences file, and each
 * getter returns null for a key that was never written. isConfigured needs both a token and a
 * server URL to be set. fetchAndSaveServerUrl fills in a missing server URL from a remote text
 * file and writes it back through save.
 */
package com.pelvivia.app.data

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SettingsManager {
    private const val PREFS   = "pelvivia_prefs"

    /**
     * All three keys are written in one edit, so a caller changing one value must pass the other
     * two or they are overwritten. apply writes to disk in the background.
     */
    fun save(context: Context, token: String, serverUrl: String, merchantId: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString("auth_token",  token)
            .putString("server_url",  serverUrl)
            .putString("merchant_id", merchantId)
            .apply()
    }

    fun getToken(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("auth_token", null)

    fun getServerUrl(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("server_url", null)

    fun getMerchantId(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("merchant_id", null)

    /** Stores the business name and phone that onboarding asks for. */
    fun saveBusiness(context: Context, businessName: String, merchantPhone: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString("business_name", businessName)
            .putString("merchant_phone", merchantPhone)
            .apply()
    }

    fun getBusinessName(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("business_name", null)

    fun getMerchantPhone(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("merchant_phone", null)

    /** The currency payments are converted to; KES when none is stored. */
    fun getBaseCurrency(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("base_currency", null) ?: "KES"

    fun isConfigured(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A blank stored value counts as missing, so an empty token written by
        // fetchAndSaveServerUrl still leaves this false.
        return !prefs.getString("auth_token",  null).isNullOrBlank() &&
               !prefs.getString("server_url",  null).isNullOrBlank()
    }

    // Returns the saved server URL, or downloads it from a remote text file and saves it.
    suspend fun fetchAndSaveServerUrl(context: Context): String? {
        val existing = getServerUrl(context)
        // Any stored value, even a blank one, is returned without a network call.
        if (existing != null) return existing
        return withContext(Dispatchers.IO) {
            try {
                val url = URL("https://config.example/pelvivia/raw/server_url.txt")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                // The whole response body is read and trimmed of surrounding whitespace and line
                // breaks. Connecting, or waiting between reads, fails after five seconds.
                val serverUrl = conn.inputStream.bufferedReader().use { it.readText() }.trim()
                if (serverUrl.isNotEmpty()) {
                    // save needs all three values, so the current token and merchant ID are
                    // carried over, as empty strings when none is stored.
                    val token      = getToken(context) ?: ""
                    val merchantId = getMerchantId(context) ?: ""
                    save(context, token, serverUrl, merchantId)
                    serverUrl
                } else null
            } catch (e: Exception) {
                // Connection, HTTP error and read failures all give null and leave stored settings
                // unchanged.
                null
            }
        }
    }
}
