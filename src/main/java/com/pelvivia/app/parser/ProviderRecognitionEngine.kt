/*
 * Guesses the SMS provider from keyword checks on the body and sender, returning the provider key
 * and a confidence score. The checks run in the order MPESA, AIRTEL, EQUITY, and the first hit
 * wins.
 */
package com.pelvivia.app.parser

object ProviderRecognitionEngine {
    fun identify(smsBody: String, senderNumber: String): Pair<String, Int> {
        // Uppercasing makes every keyword test case-insensitive.
        val body = smsBody.uppercase().trim()
        val sender = senderNumber.uppercase().trim()

        // M-PESA recognition logic
        if (sender.contains("MPESA") || 
            body.contains("M-PESA") || 
            body.contains("CONFIRMED.") || 
            body.contains("RECEIVED FROM") || 
            body.contains("PAY BILL") || 
            body.contains("TILL") || 
            body.contains("POCHI")) {
            
            // The score starts at 50 and adds bonuses; for example, a body with CONFIRMED and
            // RECEIVED FROM but no MPESA scores 90, and all three bonuses give 100.
            var confidence = 50
            if (body.contains("CONFIRMED")) confidence += 20
            if (body.contains("RECEIVED FROM") || body.contains("RECEIVED KSH")) confidence += 20
            if (body.contains("MPESA") || sender.contains("MPESA")) confidence += 10
            
            return "MPESA" to confidence.coerceIn(0, 100)
        }

        // AIRTEL recognition logic
        if (sender.contains("AIRTEL") || 
            body.contains("AIRTEL MONEY") || 
            (body.contains("YOU HAVE RECEIVED") && (body.contains("AIRTEL") || sender.contains("AIRTEL")))) {
            return "AIRTEL" to 90
        }

        // EQUITY recognition logic
        if (sender.contains("EQUITY") || 
            body.contains("EQUITY BANK") || 
            body.contains("CREDIT ALERT") || 
            body.contains("DEBIT ALERT")) {
            return "EQUITY" to 85
        }

        return "UNKNOWN" to 0
    }
}
