/*
 * Checks the exchange-rate DAO's lookups on a fresh database. findAt returns the newest rate for
 * the pair whose asOf is at or before the given time, and findLatest returns the pair's newest
 * rate. all and allLive list every row, newest asOf first.
 */
package com.pelvivia.app.data

import com.pelvivia.app.TestSupport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExchangeRateDaoTest {
    @Test
    fun findsRateOnOrBeforeAndLatest() = runBlocking {
        val dao = TestSupport.freshDatabase().exchangeRateDao()
        val old = ExchangeRateEntity(baseCode = "USD", quoteCode = "KES", rate = 130.0, asOf = 100, source = "CBK")
        val new = old.copy(rate = 131.0, asOf = 200, note = "noon")
        // insert returns the row id, which is copied in so the entities compare equal to what the
        // DAO reads back.
        val old1 = old.copy(id = dao.insert(old))
        val new1 = new.copy(id = dao.insert(new))
        val other = ExchangeRateEntity(baseCode = "KES", quoteCode = "USD", rate = 0.5, asOf = 150, source = "X")
        val other1 = other.copy(id = dao.insert(other))

        // At 150 only the rate from 100 qualifies. At 200 an equal asOf counts. At 50 no rate
        // qualifies.
        assertEquals(old1, dao.findAt("USD", "KES", 150))
        assertEquals(new1, dao.findAt("USD", "KES", 200))
        assertNull(dao.findAt("USD", "KES", 50))
        assertEquals(new1, dao.findLatest("USD", "KES"))
        assertNull(dao.findLatest("USD", "EUR"))
        assertEquals(listOf(new1, other1, old1), dao.all())
        // The LiveData is computed only while it is observed, hence the empty observer; its value
        // then arrives asynchronously.
        val live = dao.allLive().apply { observeForever {} }
        TestSupport.eventually("allLive") { live.value == listOf(new1, other1, old1) }
    }
}
