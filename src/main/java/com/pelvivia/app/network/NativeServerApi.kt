/*
 * Sends authenticated JSON requests to a sync server through HttpURLConnection. getStatus and
 * uploadPayments each pick a path, optionally build a body, pass both to the shared request
 * helper, then parse the returned text with org.json. request adds the bearer token and timeouts,
 * and turns any non-2xx reply into an IOException. Callers therefore only parse successful bodies,
 * and missing reply fields fall back to false or zero.
 */
package com.pelvivia.app.network

import java.io.BufferedReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Minimal JSON API client for the sync server. Uses bearer token auth.
 */
object NativeServerApi {
    /**
     * Both limits are in milliseconds; a stalled connect or read throws out of request.
     */
    private const val CONNECT_TIMEOUT_MS = 15_000
    private const val READ_TIMEOUT_MS = 15_000

    data class Status(val entitled: Boolean)

    /**
     * org.json's put removes the key when given null, so null is swapped for JSONObject.NULL to
     * keep every field present as an explicit JSON null.
     */
    private fun JSONObject.putValue(key: String, value: Any?) {
        put(key, value ?: JSONObject.NULL)
    }

    private fun request(
        baseUrl: String,
        path: String,
        method: String,
        token: String,
        body: String? = null
    ): String {
        // Trailing slashes are trimmed so a base of "host/" plus "api/status" gives
        // "host/api/status" rather than a double slash.
        val url = URL("${baseUrl.trimEnd('/')}/$path")
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout = READ_TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                // Output must be enabled before the output stream is opened below; GET calls leave
                // it off.
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
        }
        try {
            if (body != null) {
                // The body is written before responseCode is read, because reading the code
                // completes the request.
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val input = if (status in 200..299) connection.inputStream else connection.errorStream
            // errorStream can be null for some error replies, so a missing stream yields empty
            // text instead of a crash.
            val text = input?.bufferedReader()?.use(BufferedReader::readText).orEmpty()
            // Only the first 300 characters of an error body go into the exception message.
            if (status !in 200..299) throw IOException("HTTP $status: ${text.take(300)}")
            return text
        } finally {
            // Runs on success and on any thrown error, releasing the connection either way.
            connection.disconnect()
        }
    }

    /** Server status for this device — { entitled }. */
    fun getStatus(baseUrl: String, token: String): Status {
        val raw = request(baseUrl, "api/status", "GET", token)
        // A missing or non-boolean "entitled" field counts as not entitled.
        return Status(entitled = JSONObject(raw).optBoolean("entitled", false))
    }

    data class UploadResult(val uploaded: Int, val duplicates: Int, val failed: Int)

    /** Push a batch of payments to the server. */
    fun uploadPayments(
        baseUrl: String,
        token: String,
        payments: List<PaymentDto>
    ): UploadResult {
        val arr = JSONArray()
        for (p in payments) {
            // Each payment becomes one object whose keys match the DTO field names; null fields
            // are sent as JSON null.
            arr.put(JSONObject().apply {
                putValue("provider", p.provider)
                putValue("sender_name", p.sender_name)
                putValue("sender_phone", p.sender_phone)
                putValue("amount", p.amount)
                putValue("reference", p.reference)
                putValue("payment_date", p.payment_date)
                putValue("payment_time", p.payment_time)
                putValue("raw_sms", p.raw_sms)
                putValue("confidence", p.confidence)
                putValue("type", p.type)
                putValue("currency_code", p.currency_code)
                putValue("amount_minor", p.amount_minor)
                putValue("base_currency_code", p.base_currency_code)
                putValue("base_amount_minor", p.base_amount_minor)
                putValue("exchange_rate", p.exchange_rate)
                putValue("fx_source", p.fx_source)
                putValue("fx_as_of", p.fx_as_of)
                putValue("source", p.source)
                putValue("status", p.status)
            })
        }
        val raw = request(
            baseUrl, "api/payments/upload", "POST", token,
            JSONObject().put("payments", arr).toString()
        )
        val json = JSONObject(raw)
        /**
         * Any count missing from the reply is reported as 0.
         */
        return UploadResult(
            uploaded = json.optInt("uploaded", 0),
            duplicates = json.optInt("duplicates", 0),
            failed = json.optInt("failed", 0)
        )
    }
}
