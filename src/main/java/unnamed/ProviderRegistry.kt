/*
 * Maps each provider name that detection yields to a Profile carrying its ProviderKind. The lookup
 * is by exact key, so a name with no entry has no profile.
 */
package unnamed

import com.pelvivia.app.data.ProviderKind

/** The providers SmsProcessor can parse, keyed by the names it detects. */
object ProviderRegistry {
    data class Profile(val kind: ProviderKind)

    val providers: Map<String, Profile> = mapOf(
        "MPESA" to Profile(ProviderKind.MPESA),
        "AIRTEL" to Profile(ProviderKind.AIRTEL),
        "EQUITY" to Profile(ProviderKind.EQUITY),
        "BANK" to Profile(ProviderKind.BANK),
    )
}
