package com.pelvivia.app.data

/** The parse family SmsProcessor picks for a detected provider. */
enum class ProviderKind { MPESA, AIRTEL, EQUITY, BANK }
