/*
 * Cleans SMS text and pulls a currency, an amount, a reference and a counterparty out of it with
 * regular expressions. findCurrency's result is the token that findAmount looks for, and both
 * treat Ksh, Kshs and KES as one code, so they agree on which amount goes with the currency.
 * findReference first tries a receipt code from ProviderPatterns at the very start of the text,
 * and only then a "Ref" label.
 */
package unnamed

/** Cleans SMS text and finds the payment fields in it. */
object PhoneNormalizer {
    data class AmountMatch(val amount: Double?)

    /**
     * Covers zero-width space and joiners, word joiner, byte-order mark and soft hyphen. They are
     * removed rather than replaced with spaces, so a number split by one of them stays whole.
     */
    private val invisible = Regex("""[\u200B-\u200D\u2060\uFEFF\u00AD]""")
    /**
     * Includes the no-break space, so it folds into a single ordinary space like any other white
     * space.
     */
    private val whiteSpace = Regex("""[\s\u00A0]+""")

    // Ksh/Kshs/KES before a number, or a capitalised three-letter code before an amount that is no
    // longer than 7 digits or comma-grouped (so a name before a phone number is no currency).
    private val currency = Regex(
        """(?<![A-Za-z])(?:((?i:KSHS?|KES))\.?\s*(?=\d)|([A-Z]{3})\s?(?=(?:\d{1,3}(?:,\d{3})+|\d{1,7})(?:\.\d+)?(?!\w)))"""
    )
    /**
     * The code must hold at least one digit, so a word after "Ref" is not taken. For example,
     * "Ref: AM12345678" gives AM12345678.
     */
    private val reference = Regex("""\b(?i:ref)\b[.:]?\s*([A-Z0-9]*\d[A-Z0-9]*)\b""")
    /**
     * The lazy match stops at the first of these: a 9 to 13 digit phone number, " on ", a full
     * stop, or the end. For example, "from A B 0712345678 on" gives "A B".
     */
    private val counterparty = Regex("""\b(?i:from|to)\s+([A-Za-z].*?)(?=\s+\+?\d{9,13}\b|\s+on\s|\.|$)""")

    /**
     * Matches promotion and menu wording as whole words, case-insensitively, or a star-and-hash
     * code such as *123*4#.
     */
    val nonReceiptPattern = Regex(
        """(?i)\b(?:offer|promo(?:tion)?|win|bonus|discount|loan limit|qualif(?:y|ies|ied)|eligible|borrow|apply|menu|reply|opt out)\b|\*\d+(?:\*\d+)*#"""
    )

    /** Drops invisible characters, folds white space runs to one space and trims. */
    fun normalize(text: String): String = text.replace(invisible, "").replace(whiteSpace, " ").trim()

    /** "KES" for Ksh/Kshs/KES, else the ISO code written before an amount; null when none. */
    fun findCurrency(text: String): String? {
        /**
         * Group 1 is set only by the shilling branch, so every spelling of it becomes KES.
         * Otherwise group 2 holds the capitalised code.
         */
        val m = currency.find(text) ?: return null
        return if (m.groups[1] != null) "KES" else m.groupValues[2]
    }

    /** The first amount written after [token] (as findCurrency gives it), commas removed. */
    fun findAmount(text: String, token: String): AmountMatch? {
        // For KES all the shilling spellings are matched again. Any other token is put into the
        // pattern exactly as written.
        val tokenPattern = if (token == "KES") "(?i:KSHS?|KES)" else token
        // For example, "Ksh1,500.00" captures 1,500.00, and removing the comma gives 1500.0.
        val m = Regex("""(?<![A-Za-z])$tokenPattern\.?\s*(\d[\d,]*(?:\.\d+)?)""").find(text) ?: return null
        return AmountMatch(m.groupValues[1].replace(",", "").toDoubleOrNull())
    }

    /** The receipt code opening the text, else the code after "Ref"/"Ref:"; null when none. */
    fun findReference(text: String): String? =
        ProviderPatterns.receiptCode.find(text)?.takeIf { it.range.first == 0 }?.value
            ?: reference.find(text)?.groupValues?.get(1)

    /** The name after "from"/"to", up to a phone number, " on ", "." or the end. */
    fun findCounterparty(text: String): String? = counterparty.find(text)?.groupValues?.get(1)?.trim()
}
