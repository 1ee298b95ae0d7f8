/*
 * Upload result counting the payments uploaded, rejected as duplicates, or failed.
 */
package com.pelvivia.app.network

data class UploadResponse(
    val uploaded: Int,
    val duplicates: Int,
    val failed: Int
)
