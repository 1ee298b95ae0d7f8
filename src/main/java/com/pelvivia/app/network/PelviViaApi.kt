/*
 * Retrofit endpoints: register posts a string map and returns credentials, while uploadPayments
 * posts a payment batch with the token sent in the Authorization header.
 */
package com.pelvivia.app.network

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PelviViaApi {
    @POST("api/register")
    suspend fun register(
        @Body body: Map<String, String>
    ): RegisterResponse
    
    @POST("api/payments/upload")
    suspend fun uploadPayments(
        @Header("Authorization") token: String,
        @Body request: PaymentUploadRequest
    ): UploadResponse
}
