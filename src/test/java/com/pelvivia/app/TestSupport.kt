/*
 * Resets process-wide singletons by reflection, serves a made-up SMS inbox through a content
 * provider, polls for asynchronous results and runs a local sync server process. freshDatabase and
 * freshWorkManager must run before a test touches those singletons. The polling helpers idle the
 * main looper on each round, because Robolectric runs posted main-thread work only when the looper
 * is idled, and they give up after 20 seconds.
 */
package com.pelvivia.app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pelvivia.app.data.AppDatabase
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the tests: the app's singletons, the SMS inbox and the sync-server stand-in. */
object TestSupport {
    /**
     * The cast fails if the test application is not PelviViaApplication.
     */
    val app: PelviViaApplication get() = RuntimeEnvironment.getApplication() as PelviViaApplication

    /** A fresh database for each test: AppDatabase keeps its instance across tests in one sandbox. */
    fun freshDatabase(): AppDatabase {
        // Reaches the private INSTANCE field by name; the old database is closed before the next
        // getInstance opens a new one.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        return AppDatabase.getInstance(app)
    }

    /** A WorkManager of this test's application: WorkManager too keeps its instance across tests. */
    fun freshWorkManager(): WorkManager {
        // Clears both the default instance and the delegate, so getInstance does not hand back a
        // WorkManager left by an earlier test.
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        return WorkManager.getInstance(app)
    }

    fun grantSms() = shadowOf(app).grantPermissions(
        android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_SMS
    )

    /** Serves [rows] (sender to body, newest first) as the SMS inbox through the content resolver. */
    fun inbox(vararg rows: Pair<String, String>) {
        // rows is a shared static, so the latest inbox call decides what every provider instance
        // returns.
        InboxProvider.rows = rows.toList()
        Robolectric.setupContentProvider(InboxProvider::class.java, "sms")
    }

    class InboxProvider : ContentProvider() {
        companion object { var rows: List<Pair<String, String>> = emptyList() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // Only these three columns exist, whatever projection is asked for; the selection and
            // the sort order are ignored.
            val cursor = MatrixCursor(arrayOf(Telephony.Sms.BODY, Telephony.Sms.ADDRESS, Telephony.Sms.DATE))
            // Each row is dated one minute before the previous one from a fixed base time, so the
            // first row is the newest, as the callers pass them.
            rows.forEachIndexed { i, (sender, body) -> cursor.addRow(arrayOf<Any>(body, sender, 1_709_640_000_000L - i * 60_000L)) }
            return cursor
        }
        /**
         * Writes do nothing: insert gives null, and delete and update report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Waits (bounded) until the unique work [name] has finished or is waiting to retry. */
    fun awaitWork(name: String): WorkInfo {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().lastOrNull()
            // Work that has run once and is ENQUEUED again is waiting to retry, so it counts as
            // settled. Only the last listed work under the name is checked.
            if (info != null && (info.state.isFinished || info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED)) return info
            // After 20 seconds check throws IllegalStateException showing the last state seen.
            check(System.currentTimeMillis() < deadline) { "work $name did not finish: $info" }
            Thread.sleep(50)
        }
    }

    /** Runs [block] until it gives true, idling the main looper in between (bounded). */
    fun eventually(what: String, block: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            if (block()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    /** Every view under [v] (itself included), in layout order. */
    fun allViews(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * reified lets filterIsInstance test for T at run time. The result keeps allViews's pre-order,
     * parent before children, which the screen tests' destructuring relies on.
     */
    inline fun <reified T : View> views(v: View): List<T> = allViews(v).filterIsInstance<T>()

    /** The sync-server stand-in from stubs/, started on a free local port. */
    class StubServer : AutoCloseable {
        // Error output is discarded so an unread stderr pipe cannot fill up and block the process.
        private val process = ProcessBuilder("python3", File("stubs/sync_server.py").absolutePath, "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val url: String = "http://127.0.0.1:" +
            process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim() + "/"
        // waitFor makes sure the process has exited before the next test starts another one.
        override fun close() { process.destroy(); process.waitFor() }
    }
}
