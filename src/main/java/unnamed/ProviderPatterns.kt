/*
 * Holds the regular expressions that tell which provider sent a message and whether its body reads
 * as a transaction. Sender patterns are substring searches with no anchors, so a sender such as
 * "MPESA" or "M-PESA" matches anywhere. receiptCode is also used by PhoneNormalizer.findReference
 * to spot a code at the start of a message.
 */
package unnamed

/**
 * Sender and body patterns of the providers. Sender patterns are matched against the uppercased
 * sender; body patterns against the normalized body.
 */
object ProviderPatterns {
    val mpesaSender = Regex("""M-?PESA""")
    val airtelSender = Regex("""AIRTEL""")
    val equitySender = Regex("""EQUITY""")

    val mpesaBody = Regex("""(?i)\bM-?PESA\b|\bConfirmed\.|\bPay ?Bill\b|\bTill\b|\bPochi\b""")
    val airtelBody = Regex("""(?i)\bAirtel\s*Money\b""")
    val equityBody = Regex("""(?i)\bEquity\s*Bank\b""")
    /**
     * Needs account or a/c together with credited or debited, in either order, within one
     * sentence. [^.]* cannot cross a full stop.
     */
    val bankBody = Regex("""(?i)\b(?:account|a/c)\b[^.]*\b(?:credited|debited)\b|\b(?:credited|debited)\b[^.]*\b(?:account|a/c)\b""")

    /** An M-PESA style receipt code: 10 capitals and digits, starting with a letter, with a digit. */
    val receiptCode = Regex("""\b(?=[A-Z0-9]{10}\b)[A-Z]+\d[A-Z0-9]*""")

    /**
     * The banks are tried in list order and the first hit wins, so a text naming two banks gets
     * the earlier bank's code.
     */
    private val banks = listOf(
        Regex("""(?i)\bKCB\b""") to "KCB",
        Regex("""(?i)\bCo-?op(?:erative)?(?:\s*Bank)?\b""") to "COOP",
        Regex("""(?i)\bNCBA\b""") to "NCBA",
        Regex("""(?i)\bStanbic\b""") to "STANBIC",
        Regex("""(?i)\bAbsa\b""") to "ABSA",
        Regex("""(?i)\bDTB\b|\bDiamond\s*Trust\b""") to "DTB",
        Regex("""(?i)\bFamily\s*Bank\b""") to "FAMILY",
        Regex("""(?i)\bI\s?&\s?M\b""") to "I&M",
        Regex("""(?i)\bStandard\s*Chartered\b|\bStanChart\b""") to "SCB",
    )

    /** The short code of the first listed bank named in [text], or null. */
    fun bankName(text: String): String? = banks.firstOrNull { it.first.containsMatchIn(text) }?.second
}
