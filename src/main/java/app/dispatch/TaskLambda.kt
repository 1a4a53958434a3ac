/*
 * Runs one of twenty-two unrelated jobs through a single zero-argument function, chosen by the
 * integer kind given at construction, with the payload cast to whatever type that job needs. The
 * jobs pack version numbers, build JSON adapters, read device and file settings, look up a
 * saved-state view model, scan the class path (including a jar's zip central directory), deliver
 * or release pending referrer requests, and attach listeners or values to analytics and
 * attribution components. Kinds 8 and 11 share the pending requests in ClientReceiver.a and both
 * open a request's lock. A payload of the wrong type fails at its cast with a ClassCastException,
 * and any kind outside 0 to 20 treats the payload as a ValueEvent.
 */
package app.dispatch

import analyticsmodule.AnalyticsComponent
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.M_2
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import attributionmodule.AttributionComponent
import bazaar.ReferrerRequest
import callbacks.BoundTask
import com.google.android.gms.internal.measurement.S1_2
import coremodule.CoreComponent
import deferred.DeferredValue
import device.DeviceInfo
import events.ValueEvent
import extras.EmptyExtras
import extras.MutableExtras
import fileio.Buffers
import fileio.ByteReader
import fileio.FilePath
import fileio.Storages
import fileio.ZipArchive
import holders.StateHolder
import ir.metrix.UserIdProvider_Provider
import ir.metrix.analytics.UserAttributesHolder_Provider
import ir.metrix.analytics.di.Session_Provider
import ir.metrix.analytics.messaging.User
import ir.metrix.attribution.AttributionManager_Provider
import ir.metrix.attribution.DeeplinkLauncher_Provider
import ir.metrix.referrer.ReferrerData
import ir.metrix.referrer.cafebazaar.communicators.broadcast.ClientReceiver
import json.TypeFactory
import listening.ListenerState
import location.LocationInfo
import logging.Logger
import logs.LogManager
import model.StoredModel
import paths.PathUtils
import profile.Gender
import state.StateSource
import store.InitializerRegistry
import store.JsonConverter
import store.MoshiHolder
import store.TaskCallback
import threading.MainThread
import util.CommonUtils
import zipio.ArchiveEntry
import zipio.DirectoryRecord
import zipio.ResourceRoots
import zipio.ZipReader
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.URI
import java.util.Collections
import kotlin.jvm.internal.Lambda

/**
 * The kind and payload are fixed when the object is built, and each call to invoke runs the
 * selected branch again with nothing cached; the arity of 0 passed to Lambda matches Function0.
 */
class TaskLambda(val kind: Int, val payload: Any?) :
    Lambda<Any?>(0),
    Function0<Any?> {
    /**
     * Branches that exist only for their side effects return Unit; the others return the value
     * they build.
     */
    override fun invoke(): Any? {
        val p = payload
        return when (kind) {
            0 -> {
                // The three parts are packed into one BigInteger: major ends up shifted by 64
                // bits, minor by 32, patch by 0, so 1.2.3 becomes 2^64 + 2*2^32 + 3 and ordering
                // the numbers orders the versions while minor and patch stay below 2^32.
                val u = p as SemanticVersion
                BigInteger.valueOf(u.major).shiftLeft(32)
                    .or(BigInteger.valueOf(u.minor)).shiftLeft(32)
                    .or(BigInteger.valueOf(u.patch))
            }
            1 -> {
                val frame = p as JsonConverter
                // Long::class.javaObjectType gives the boxed java.lang.Long, because a primitive
                // long cannot be a type argument of the parameterized Map type.
                frame.json.adapter(TypeFactory.parameterized(Map::class.java, String::class.java, Long::class.javaObjectType))
            }
            2 -> (p as DeferredValue).compute()
            3 -> (p as MoshiHolder).adapterFor(StoredModel::class.java)
            4 -> {
                val d = p as DeviceInfo
                // Settings.Secure.getString returns null when the setting is absent, and that
                // value is passed on to CommonUtils unchanged.
                val id = Settings.Secure.getString(d.context.contentResolver, "android_id")
                CommonUtils.fromAndroidId(id)
            }
            5 -> {
                val i = p as BoundTask
                // The bound task must return a File; any other result fails at this cast.
                val file = i.invoke() as File
                val name = file.name
                // substringAfterLast gives the text after the last dot, so "user.preferences_pb"
                // passes, "user.pb" fails, and a name with no dot yields "" and fails.
                val extension = name.substringAfterLast('.', "")
                if (extension != "preferences_pb") {
                    val message = ("File extension for file: " + file +
                        " does not match required extension for Preferences file: " +
                        "preferences_pb")
                    throw IllegalStateException(message.toString())
                }
                // Converting to an absolute file keeps the resulting path independent of the
                // process working directory.
                val absoluteFile = file.absoluteFile
                PathUtils.fromFile(absoluteFile)
            }
            6 -> StateHolder(p as StateSource)
            // getSystemService can return null, so the result is cast to a nullable
            // LocationManager.
            7 -> (p as LocationInfo).context.getSystemService("location") as LocationManager?
            8 -> {
                // Every pending request is visited and none is removed here; one matching intent
                // answers all of them with the same bundle.
                val it = ClientReceiver.a.iterator()
                while (it.hasNext()) {
                    val request = it.next() as ReferrerRequest
                    // A null intent is allowed; the action check below then fails and no request
                    // is touched.
                    val intent = p as Intent?
                    val action: String? = if (intent == null) null else intent.action
                    if (intent != null && action == "com.farsitel.bazaar.referrer.get") {
                        // A missing response bundle is replaced by an empty one, so a waiter
                        // released here always sees a non-null response, unlike a release through
                        // kind 11.
                        var bundleExtra = intent.getBundleExtra("response")
                        if (bundleExtra == null) {
                            bundleExtra = Bundle()
                        }
                        request.response = bundleExtra
                        // The lock is opened only after the response is set, so the waiting side
                        // reads the bundle when it wakes.
                        request.lock.open()
                    }
                }
                Unit
            }
            9 -> {
                val o = p as ViewModelStoreOwner
                val owner = o.e()
                // Owners without a default factory fall back to empty creation extras.
                val extras = if (o is HasDefaultViewModelProviderFactory) o.c() else EmptyExtras.instance
                val modelClass = SavedStateHandlesVM::class.java
                val store = owner.a
                // The same fixed key is used for lookup and for storing, so a second call on the
                // same owner returns the instance stored by the first.
                var vm: ViewModel? = store.get("androidx.lifecycle.internal.SavedStateHandlesVM") as ViewModel?
                if (modelClass.isInstance(vm)) {
                    vm as SavedStateHandlesVM
                } else {
                    val mutableExtras = MutableExtras(extras)
                    val key = M_2.b
                    (mutableExtras.map as LinkedHashMap<Any?, Any?>).put(
                        key,
                        "androidx.lifecycle.internal.SavedStateHandlesVM",
                    )
                    // An AbstractMethodError during creation is rethrown as
                    // UnsupportedOperationException with a message about CreationExtras.
                    val created = try {
                        SavedStateHandlesVM()
                    } catch (e: AbstractMethodError) {
                        throw UnsupportedOperationException(
                            "Factory.create(String) is unsupported.  This Factory requires " +
                                "`CreationExtras` to be passed into `create` method.",
                        )
                    }
                    (store.put("androidx.lifecycle.internal.SavedStateHandlesVM", created) as ViewModel?)?.a()
                    // The new instance is returned; if store.put handed back an earlier model
                    // under that key, a() was called on it just before.
                    created
                }
            }
            10 -> {
                val loader = p as ClassLoader
                // Only URLs with the file protocol are kept from the loader's answers for the
                // empty resource name; each becomes a pair of the system storage and a path.
                val classPaths = loader.getResources("")
                val directories = Collections.list(classPaths)
                val target = ArrayList<Pair<Any, FilePath>>()
                for (url in directories) {
                    var e: Pair<Any, FilePath>? = null
                    val protocol = url.protocol
                    if (protocol == "file") {
                        val fileSystem = Storages.system
                        // URL.toURI throws URISyntaxException for URLs that are not valid URIs,
                        // which leaves invoke.
                        val file = File(url.toURI())
                        val path = PathUtils.fromFile(file)
                        e = Pair(fileSystem, path)
                    }
                    if (e != null) {
                        target.add(e)
                    }
                }
                // Each jar on the class path that holds a manifest is reached through its manifest
                // URL.
                val metaFiles = loader.getResources("META-INF/MANIFEST.MF")
                val metaUrls = Collections.list(metaFiles)
                val result = ArrayList<Pair<Any, FilePath>>()
                for (url in metaUrls) {
                    var e2: Pair<Any, FilePath>? = null
                    val it2 = url.toString()
                    if (it2.startsWith("jar:file:")) {
                        // For "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" the last "!" is found and
                        // substring(4, bang) gives "file:/a/b.jar"; a URL with no "!" is skipped.
                        val separator = it2.lastIndex
                        val bang = it2.lastIndexOf("!", separator)
                        if (bang != -1) {
                            val jarPathString = it2.substring(4, bang)
                            val jarPath = URI.create(jarPathString)
                            val jarFile = File(jarPath)
                            val jarDir = PathUtils.fromFile(jarFile)
                            val jarFs = Storages.system
                            // The read-only source is closed by use once the archive has been
                            // built or an exception leaves the block.
                            val source = jarFs.openReadOnly(jarDir)
                            val archive = source.use { jarSource ->
                                // Scan backwards from the end of the file for the end of central directory record.
                                var eocd = jarSource.size() - 22
                                // 22 bytes is the size of the end record with an empty comment, so
                                // a shorter file cannot be a zip.
                                if (eocd < 0) {
                                    throw IOException("not a zip: size=" + jarSource.size())
                                }
                                // The comment length is a 16-bit field, so the record starts at
                                // most 65535 bytes before the last possible position; for a
                                // 100000-byte file the scan runs from 99978 down to 34442.
                                val stopAt = Math.max(eocd - 65536L, 0L)
                                lateinit var buffer: ByteReader
                                var diskNumber = 0
                                var centralDirDisk = 0
                                var entryCount = 0L
                                var totalEntryCount = 0L
                                while (true) {
                                    // A fresh buffer is opened at each candidate position and
                                    // closed on every path, including a thrown read error.
                                    buffer = Buffers.buffered(jarSource.sourceAt(eocd))
                                    try {
                                        if (buffer.readIntLe() == 0x06054b50) {
                                            // Masking with 0xffff reads the 16-bit fields as
                                            // unsigned, so 0xFFFF becomes 65535 rather than -1.
                                            diskNumber = buffer.readShortLe().toInt() and 0xffff
                                            centralDirDisk = buffer.readShortLe().toInt() and 0xffff
                                            entryCount = (buffer.readShortLe().toInt() and 0xffff).toLong()
                                            totalEntryCount = (buffer.readShortLe().toInt() and 0xffff).toLong()
                                            break
                                        }
                                    } catch (t: Throwable) {
                                        buffer.close()
                                        throw t
                                    }
                                    buffer.close()
                                    // The scan moves back one byte at a time until the signature
                                    // matches or the bound is passed.
                                    eocd--
                                    if (eocd < stopAt) {
                                        throw IOException("not a zip: end of central directory signature not found")
                                    }
                                }
                                var commentLength = 0
                                lateinit var record: DirectoryRecord
                                try {
                                    // Only single-disk archives are accepted: both disk numbers
                                    // must be 0 and the entry counts must match.
                                    if (entryCount != totalEntryCount || diskNumber != 0 || centralDirDisk != 0) {
                                        throw IOException("unsupported zip: spanned")
                                    }
                                    // The skipped four bytes are the central directory size, which
                                    // is not used.
                                    buffer.skip(4)
                                    // The offset is masked to an unsigned 32-bit value, so
                                    // 0xFFFFFFFF reads as 4294967295.
                                    val directoryOffset = buffer.readIntLe().toLong() and 4294967295L
                                    commentLength = buffer.readShortLe().toInt() and 0xffff
                                    record = DirectoryRecord(commentLength, entryCount, directoryOffset)
                                    // The comment is read only to move past it; its text is
                                    // discarded.
                                    buffer.readString(commentLength)
                                } catch (t: Throwable) {
                                    buffer.close()
                                    throw t
                                }
                                buffer.close()
                                // A zip64 locator may precede the record and point to the zip64 record.
                                val eocdLoc64 = eocd - 20
                                // The locator sits 20 bytes before the end record, so the lookup
                                // happens only when there is room for it.
                                if (eocdLoc64 > 0) {
                                    Buffers.buffered(jarSource.sourceAt(eocdLoc64)).use { locator ->
                                        if (locator.readIntLe() == 0x07064b50) {
                                            // The locator holds the disk of the zip64 record, that
                                            // record's offset and the total disk count, which must
                                            // be 1.
                                            val centralDirDisk64 = locator.readIntLe()
                                            val recordOffset = locator.readLongLe()
                                            if (locator.readIntLe() != 1 || centralDirDisk64 != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            Buffers.buffered(jarSource.sourceAt(recordOffset)).use { zip64 ->
                                                val magic = zip64.readIntLe()
                                                if (magic != 0x06064b50) {
                                                    val ex = "bad zip: expected " + ZipReader.hex(0x06064b50) +
                                                        " but was " + ZipReader.hex(magic)
                                                    throw IOException(ex)
                                                }
                                                // The skipped twelve bytes are the record's size
                                                // field and the two version fields.
                                                zip64.skip(4 * 3L)
                                                val diskNumber64 = zip64.readIntLe()
                                                val centralDirDiskNumber = zip64.readIntLe()
                                                val entryCount64 = zip64.readLongLe()
                                                // As in the 32-bit record, the two entry counts must
                                                // match and both disk numbers must be 0.
                                                if (entryCount64 != zip64.readLongLe() || diskNumber64 != 0 || centralDirDiskNumber != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                // The central directory size is skipped again; only
                                                // the offset is kept.
                                                zip64.skip(4 * 2L)
                                                val directoryOffset64 = zip64.readLongLe()
                                                // The zip64 values replace the 32-bit count and
                                                // offset, while the comment length from the end
                                                // record is kept.
                                                record = DirectoryRecord(commentLength, entryCount64, directoryOffset64)
                                            }
                                        }
                                    }
                                }
                                // record is always assigned before this point, since every failure
                                // between the end-record scan and its assignment throws.
                                val cdLoc = record.directoryOffset
                                val clds = ArrayList<ArchiveEntry>()
                                Buffers.buffered(jarSource.sourceAt(cdLoc)).use { cds ->
                                    val count = record.entryCount
                                    var index = 0L
                                    while (index < count) {
                                        val entry = ZipReader.readEntry(cds)
                                        // Every local header must lie before the central
                                        // directory; an entry pointing at or past it makes the
                                        // archive rejected.
                                        if (entry.offset >= cdLoc) {
                                            throw IOException("bad zip: local file header offset >= central directory offset")
                                        }
                                        // Entries that PathUtils.shouldKeep rejects are still
                                        // read, so the stream stays positioned at the next entry.
                                        if (PathUtils.shouldKeep(entry.path)) {
                                            clds.add(entry)
                                        }
                                        index++
                                    }
                                }
                                val recMap = ZipReader.buildIndex(clds)
                                ZipArchive(jarDir, jarFs, recMap)
                            }
                            // Each jar is paired with ResourceRoots.root as the root from which
                            // its resources are resolved.
                            e2 = Pair(archive, ResourceRoots.root)
                        }
                    }
                    if (e2 != null) {
                        result.add(e2)
                    }
                }
                // Directory roots come before jar roots, each group in the order the loader
                // reported them.
                target + result
            }
            11 -> {
                val req = p as ReferrerRequest
                // A request that already has a response is left alone; otherwise its waiter is
                // released with the response still null.
                if (req.response == null) {
                    req.lock.open()
                }
                Unit
            }
            12 -> {
                (p as ListenerState).current = null
                Unit
            }
            // The value from c is cast to User; any other type fails here.
            13 -> (p as ir.metrix.analytics.h_2).c.get() as User
            14 -> {
                val coreComponent = InitializerRegistry.getComponent(AnalyticsComponent::class.java)
                // The failure is reported only when the component is missing and the registry is
                // not initialized; if it is missing after initialization, the branch does nothing
                // silently.
                if (coreComponent == null && !InitializerRegistry.isInitialized) {
                    Logger.report(
                        "Unable to obtain the Metrix analytics component. This probably means Metrix " +
                            "initialization has failed.",
                        "Metrix",
                        "Unable to set user gender",
                    )
                }
                if (coreComponent != null) {
                    val target4 = UserAttributesHolder_Provider.get()
                    if (target4 != null) {
                        val g = p as Gender
                        // The gender is written, and e_2.c(true) called, only when it differs from
                        // the stored one, so repeating the same value does nothing.
                        if (target4.a().p != g) {
                            target4.a().p = g
                            target4.e_2.c(true)
                        }
                    }
                }
                Unit
            }
            15 -> {
                val coreComponent = InitializerRegistry.getComponent(AnalyticsComponent::class.java)
                if (coreComponent == null && !InitializerRegistry.isInitialized) {
                    Logger.report(
                        "Unable to obtain the Metrix analytics component. This probably means Metrix " +
                            "initialization has failed.",
                        "Metrix",
                        "Unable to set session id listener",
                    )
                }
                if (coreComponent != null) {
                    val target5 = Session_Provider.get()
                    if (target5 != null) {
                        val g = p as ir.metrix.analytics.a_2
                        val listener = ir.metrix.analytics.l_2(g)
                        val sessionAlgorithm = target5.b
                        // The listener is added before the current id is sent, so it is registered
                        // when the first call reaches it.
                        sessionAlgorithm.d.add(listener)
                        if (!sessionAlgorithm.a) {
                            val sessionId = sessionAlgorithm.b
                            // When the flag a is false, the current session id is delivered to the
                            // listener at once on the main thread through BoundTask kind 7.
                            MainThread.run(BoundTask(g, 7, sessionId))
                        }
                    }
                }
                Unit
            }
            16 -> {
                val coreComponent = InitializerRegistry.getComponent(AnalyticsComponent::class.java)
                if (coreComponent == null && !InitializerRegistry.isInitialized) {
                    Logger.report(
                        "Unable to obtain the Metrix analytics component. This probably means Metrix " +
                            "initialization has failed.",
                        "Metrix",
                        "Unable to set session number listener",
                    )
                }
                if (coreComponent != null) {
                    val target6 = Session_Provider.get()
                    if (target6 != null) {
                        val g = p as ir.metrix.analytics.b_2
                        val listener = ir.metrix.analytics.m_2(g)
                        val sessionAlgorithm2 = target6.b
                        sessionAlgorithm2.e.add(listener)
                        if (!sessionAlgorithm2.a) {
                            // The number from a() is handed to the listener on the main thread in
                            // the same way the session id is in kind 15.
                            val sessionNumber = sessionAlgorithm2.a()
                            MainThread.run(ir.metrix.analytics.n_2(g, sessionNumber))
                        }
                    }
                }
                Unit
            }
            17 -> {
                val coreComponent = InitializerRegistry.getComponent(AttributionComponent::class.java)
                if (coreComponent == null && !InitializerRegistry.isInitialized) {
                    Logger.report(
                        "Unable to obtain the Metrix attribution component. This probably means " +
                            "Metrix initialization has failed.",
                        "Metrix",
                        "Setting attribution change listener failed",
                    )
                }
                if (coreComponent != null) {
                    val target7 = AttributionManager_Provider.get()
                    if (target7 != null) {
                        // A listener set here replaces any earlier one held in h.
                        target7.h = p as ir.metrix.attribution.b_2
                        val delegate = ir.metrix.attribution.i_2.j[0]
                        val sdkState = target7.f
                        // The state value read through the delegate must be a Boolean; only when
                        // it is true is the listener called at once on the main thread.
                        if (CommonUtils.getValue(sdkState, delegate) as Boolean) {
                            val listener7 = target7.h
                            if (listener7 != null) {
                                MainThread.run(BoundTask(listener7, 8, target7))
                            }
                        }
                    }
                }
                Unit
            }
            18 -> {
                val coreComponent = InitializerRegistry.getComponent(AttributionComponent::class.java)
                if (coreComponent == null && !InitializerRegistry.isInitialized) {
                    Logger.report(
                        "Unable to obtain the Metrix attribution component. This probably means " +
                            "Metrix initialization has failed.",
                        "Metrix",
                        "Setting attribution change listener failed",
                    )
                }
                if (coreComponent != null) {
                    val target8 = DeeplinkLauncher_Provider.get()
                    if (target8 != null) {
                        // The listener is stored first; a pending link in g is then launched only
                        // if the state flag is false, f.b.a() is at most 0 and i is true.
                        target8.h = p as ir.metrix.attribution.c_2
                        val current = target8.g
                        if (current != null) {
                            val delegate = ir.metrix.attribution.k_2.k[0]
                            val deeplinkState = target8.j
                            if (!(CommonUtils.getValue(deeplinkState, delegate) as Boolean) &&
                                target8.f.b.a() <= 0 && target8.i
                            ) {
                                target8.a(current)
                            }
                        }
                    }
                }
                Unit
            }
            19 -> {
                val q = p as ir.metrix.attribution.k_2
                // The referrer list must be an ArrayList of ReferrerData or the cast fails.
                val refs = q.c.a() as ArrayList<ReferrerData>
                for (ref in refs) {
                    // Referrers without a link in e are skipped, as are decoded links lacking
                    // "is_deeplink=true".
                    val deepLinkUrl = ref.e ?: continue
                    val decoded = Uri.decode(deepLinkUrl)
                    if (decoded == null || !decoded.contains("is_deeplink=true")) {
                        continue
                    }
                    val encoded = CommonUtils.queryParameter(decoded, "metrix_deeplink")
                    val maybeUri: Uri? = if (encoded == null) {
                        null
                    } else {
                        // Flag 8 is Base64.URL_SAFE and the bytes are read as UTF-8; malformed
                        // Base64 throws IllegalArgumentException, which is outside the try below
                        // and leaves invoke.
                        val dec = Base64.decode(encoded, 8)
                        Uri.parse(String(dec, Charsets.UTF_8))
                    }
                    val launched: Unit? = if (maybeUri == null) {
                        null
                    } else {
                        // The launched link is kept in g with i set before a is called on it.
                        q.g = maybeUri
                        q.i = true
                        q.a(maybeUri)
                        Unit
                    }
                    // Without an embedded deeplink, the link is requested from the service using
                    // metrix_token, taken from the decoded URL. A referrer without a token is
                    // skipped.
                    if (launched == null) {
                        val worker = arrayOf("Deeplink")
                        try {
                            // A missing token ends this referrer's handling at once through
                            // continue.
                            val token = CommonUtils.queryParameter(decoded, "metrix_token") ?: continue
                            val client = q.a
                            val serviceCall = client.service.request(token)
                            // The response reaches q through TaskCallback kind 9.
                            val callback = TaskCallback(9, q)
                            serviceCall.enqueue(S1_2(arrayOf<String>(), callback, 15, false))
                        } catch (ex: Exception) {
                            // A failure while building or queuing the request is logged with the
                            // "Deeplink" tag, and the loop goes on to the next referrer.
                            val logger = LogManager.instance.error()
                            logger.throwable = ex
                            logger.withTags(*worker)
                            logger.log()
                        }
                    }
                }
                Unit
            }
            20 -> {
                val coreRegistry = InitializerRegistry.getComponent(CoreComponent::class.java)
                if (coreRegistry == null && !InitializerRegistry.isInitialized) {
                    Logger.report(
                        "Unable to obtain the Metrix core component. This probably means Metrix " +
                            "initialization has failed.",
                        "Metrix",
                        "Setting userId listener failed",
                    )
                }
                if (coreRegistry != null) {
                    val coreComponent = UserIdProvider_Provider.get()
                    if (coreComponent != null) {
                        val g = p as ir.metrix.c_2
                        // An observer built from the listener and the provider is attached through
                        // f.c.b; nothing is sent to it immediately.
                        val observer = ir.metrix.d_2(g, coreComponent, 0)
                        coreComponent.f.c.b(observer)
                    }
                }
                Unit
            }
            else -> {
                val event = p as ValueEvent
                val value = event.value
                // A null value is dropped without calling the handler; any other value is passed
                // to the source's handler.
                if (value != null) {
                    event.source.handler.invoke(value)
                }
                Unit
            }
        }
    }
}
