/*
 * Serves as the reader's data gateway: each public method packs its arguments into a map of
 * strings and hands it to apiGet, together with a method code and a Gson target type. apiGet calls
 * the callback's onStart. It then either reads a disk-cached JSON reply or goes straight to
 * flutterGet, which calls the Flutter method channel and parses the returned JSON string as
 * Response<T>. Cached calls fall back to the channel on any miss or read error, and only replies
 * that are non-null and isOk() are written back. The object also implements UpdateChecker, and a
 * few calls pass observers built inline instead of taking one from the caller.
 */
package com.velvera.reader.core

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.velvera.base.core.FlutterBridge
import com.velvera.base.model.BaseModel
import com.velvera.base.net.Response
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.getLanguageCode
import com.velvera.base.util.subscribeAsync
import com.velvera.base.util.toSimplified
import com.velvera.reader.entity.BaseBook
import com.velvera.reader.entity.Bookshelf
import com.velvera.reader.entity.BookDetail
import com.velvera.reader.entity.BookInfo
import com.velvera.reader.entity.ChapterContent
import com.velvera.reader.entity.ChapterInfo
import com.velvera.reader.entity.ChapterRef
import com.velvera.reader.entity.DiscountOption
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.GenderPrefs
import com.velvera.reader.entity.OrderRecord
import com.velvera.reader.entity.RankingInfo
import com.velvera.reader.entity.Recommend
import com.velvera.reader.entity.SkuDiscount
import com.velvera.reader.entity.SubscribePlan
import com.velvera.reader.entity.TitleEntry
import com.velvera.reader.entity.UpdateStatus
import com.velvera.reader.entity.UserBalance
import com.velvera.reader.entity.UserRef
import com.velvera.update.UpdateCallback
import com.velvera.update.UpdateChecker
import com.velvera.update.UpdateInfo
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Type
import link.enjoy.global.base.Purchase
import rx.Observer

/**
 * A Kotlin object, so one shared instance holds no mutable state; every call's context travels in
 * its parameters and callback.
 */
object NovelModel : BaseModel(), UpdateChecker {
    /**
     * Gives Java callers a static field pointing at this same singleton; get() below returns the
     * same object as a static method.
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun get() = this

    /**
     * A cacheTime in milliseconds is only used when cache is true; the default 86400000 becomes
     * 86400 seconds when flutterGet stores the reply.
     */
    private fun <T> apiGet(
        method: String,
        map: Map<String, String?>?,
        type: Type,
        callback: ResponseObserver<T>,
        cache: Boolean = false,
        cacheTime: Long = 86400000L
    ) {
        // onStart fires exactly once per request here, before the cache branch; flutterGet does
        // not call it again when the cache path falls back.
        callback.onStart()
        if (cache) {
            // Try the local cache first; on a miss fall back to the bridge call.
            subscribeAsync<String, Response<T>>("", { any ->
                GsonUtils.fromJson<Response<T>>(
                    CacheDiskUtils.getInstance()
                        .getString(getCacheKey(method, map)),
                    GsonUtils.getType(Response::class.java, type)
                )
            }, object : Observer<Response<T>> {
                // A cache hit completes the caller immediately; the channel is then not contacted
                // at all.
                override fun onNext(t: Response<T>?) {
                    if (t != null) {
                        callback.onNext(t)
                        callback.onCompleted()
                    } else {
                        // A null parse result is routed into this observer's own onError, so a
                        // missing cache entry and a read failure take the same fallback path.
                        onError(null)
                    }
                }

                override fun onCompleted() {
                }

                // Failures on the cache path are not reported to the caller; they trigger a fresh
                // channel request with the same cache settings, so a good reply refills the cache.
                override fun onError(e: Throwable?) {
                    flutterGet(method, map, type, callback, cache, cacheTime)
                }
            })
        } else {
            flutterGet(method, map, type, callback, cache, cacheTime)
        }
    }

    /**
     * Only the channel round trip happens here; the JSON string is parsed inside subscribeAsync,
     * and each outcome ends in exactly one of callback.onNext plus onCompleted, or
     * callback.onError.
     */
    private fun <T> flutterGet(
        method: String,
        map: Map<String, String?>?,
        type: Type,
        callback: ResponseObserver<T>,
        cache: Boolean,
        cacheTime: Long
    ) {
        FlutterBridge.getChannel().call(method, map, object : MethodChannel.Result {
            // A result that is not a String becomes a null json, which leads to the null-response
            // error branch instead of a cast exception.
            override fun success(result: Any?) {
                subscribeAsync<String, Response<T>>(
                    "", { any ->
                        val json = result as? String
                        // This local type shadows the parameter, but the right side still reads
                        // the parameter, building the generic Response<T> type Gson needs for the
                        // wrapped payload.
                        val type = GsonUtils.getType(Response::class.java, type)
                        val response = GsonUtils.fromJson<Response<T>>(json, type)
                        // Successful responses are kept for cacheTime (stored in seconds).
                        if (cache) {
                            // Only replies that parse and report isOk() are cached, so an error
                            // reply is never served back later from disk.
                            if (response != null && response.isOk()) {
                                val cacheKey = getCacheKey(method, map)
                                // The cache expects seconds, hence the division; for the one-hour
                                // calls 3600000 ms becomes 3600 s.
                                CacheDiskUtils.getInstance()
                                    .put(cacheKey, json, (cacheTime / 1000).toInt())
                            }
                        }
                        response
                    }, object : Observer<Response<T>> {
                        // A null response (unparseable or non-string result) is surfaced to the
                        // caller as an error with a null cause.
                        override fun onNext(t: Response<T>?) {
                            if (t != null) {
                                callback.onNext(t)
                                callback.onCompleted()
                            } else {
                                onError(null)
                            }
                        }

                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable?) {
                            callback.onError(e)
                        }
                    }
                )
            }

            // Only errorMessage survives into the Exception; errorCode and errorDetails are
            // dropped, and a null message becomes the text "null".
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                callback.onError(Exception(errorMessage.toString()))
            }

            override fun notImplemented() {
                callback.onError(Exception("notImplemented"))
            }

        })

    }

    /**
     * The key joins language code, method code and parameters in map order, e.g. en, -100007 and
     * sex=1 give "en--100007-sex=1"; a null map yields the literal "null". Because mapOf keeps
     * insertion order, the same parameters in a different order produce a different key.
     */
    private fun getCacheKey(method: String, map: Map<String, String?>?) =
        "${getLanguageCode()}-$method-${map?.entries?.joinToString("&") { "${it.key}=${it.value}" }}"

    /**
     * Account calls such as this one never use the cache, so every login, register or reset
     * reaches the channel.
     */
    fun registerByEmail(email: String?, pwd: String?, callback: ResponseObserver<Any>) {
        apiGet(
            "-100014",
            mapOf("email" to email, "pwd" to pwd),
            Any::class.java,
            callback
        )
    }

    fun loadUserByToken(token: String?, callback: ResponseObserver<UserRef>) {
        apiGet(
            "-100017",
            mapOf("token" to token),
            UserRef::class.java,
            callback
        )
    }

    fun loginWithEmail(email: String?, pwd: String?, callback: ResponseObserver<UserRef>) {
        apiGet(
            "-100013",
            mapOf("email" to email, "pwd" to pwd),
            UserRef::class.java,
            callback
        )
    }

    fun resetPassword(
        email: String?,
        verifyCode: String?,
        pwd: String?,
        callback: ResponseObserver<Any>
    ) {
        apiGet(
            "-100016",
            mapOf("email" to email, "code" to verifyCode, "pwd" to pwd),
            Any::class.java,
            callback
        )
    }

    fun checkEmail(email: String?, callback: ResponseObserver<Any>) {
        apiGet(
            "-100015",
            mapOf("email" to email),
            Any::class.java,
            callback
        )
    }

    /**
     * This and the other one-hour cached listings pass cache=true with 60*60*1000 ms, so repeated
     * calls within that hour (same language and parameters) return the stored reply.
     */
    fun loadGenderCategories(gender: String, callback: ResponseObserver<RankingInfo>) {
        apiGet(
            "-100007",
            mapOf("sex" to gender),
            RankingInfo::class.java,
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun loadRankBooks(
        gender: String,
        rankId: String,
        classId: String,
        period: String,
        page: Int,
        callback: ResponseObserver<List<BaseBook>>
    ) {
        // page is turned into a string because every map value must be a String; each page number
        // gets its own cache key.
        val params = mapOf(
            "sex" to gender,
            "type" to rankId,
            "cat" to classId,
            "period" to period,
            "page" to page.toString()
        )
        apiGet(
            "-100008",
            params,
            GsonUtils.getListType(BaseBook::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun loadHotBooks(gender: String, page: Int, callback: ResponseObserver<List<BaseBook>>) {
        val params = mapOf(
            "sex" to gender,
            "page" to page.toString()
        )
        apiGet(
            "-100030",
            params,
            GsonUtils.getListType(BaseBook::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun loadBooksByStatus(
        gender: String,
        classId: String,
        status: String,
        page: Int,
        callback: ResponseObserver<List<BaseBook>>
    ) {
        val params = mapOf(
            "sex" to gender,
            "cid" to classId,
            "finish" to status,
            "page" to page.toString()
        )
        apiGet(
            "-100006",
            params,
            GsonUtils.getListType(BaseBook::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun loadClassItems(gender: String, classId: String, callback: ResponseObserver<List<BookInfo>>) {
        apiGet(
            "-100005",
            mapOf("type" to gender, "cid" to classId),
            GsonUtils.getListType(BookInfo::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun loadBookshelf(callback: ResponseObserver<Bookshelf>) {
        // The sex parameter is read from GenderPrefs at call time, not passed in, so a preference
        // change affects the next call.
        apiGet(
            "-100001",
            mapOf("sex" to if (GenderPrefs.isFemale()) Gender.FEMALE.value else Gender.MALE.value),
            Bookshelf::class.java,
            callback
        )
    }

    fun addBookToShelf(bookId: String?, callback: ResponseObserver<Any>) {
        apiGet(
            "-100029",
            mapOf("book_id" to bookId),
            Any::class.java,
            callback
        )
    }

    fun checkBookUpdates(
        books: List<Map<String, String?>?>,
        callback: ResponseObserver<List<UpdateStatus?>?>
    ) {
        // The whole list is serialized to one JSON string because the channel map only carries
        // string values; the reply is parsed as a list of UpdateStatus.
        apiGet(
            "-100018",
            mapOf("book_list" to GsonUtils.toJson(books)),
            GsonUtils.getListType(UpdateStatus::class.java),
            callback
        )
    }

    fun updateBookshelf(books: List<Map<String, String>>, callback: ResponseObserver<Any>) {
        apiGet(
            "-100002",
            mapOf("book_json" to GsonUtils.toJson(books)),
            Any::class.java,
            callback
        )
    }

    fun loadSearchRecommends(callback: ResponseObserver<List<TitleEntry>>) {
        apiGet(
            "-100022",
            mapOf("sex" to if (GenderPrefs.isFemale()) Gender.FEMALE.value else Gender.MALE.value),
            GsonUtils.getListType(TitleEntry::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun loadRecommends(sex: String?, callback: ResponseObserver<List<Recommend>>) {
        apiGet(
            "-100021",
            mapOf("sex" to sex),
            GsonUtils.getListType(Recommend::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    /**
     * Passing a null map means the request carries no parameters.
     */
    fun loadUserBalance(callback: ResponseObserver<UserBalance>) {
        apiGet(
            "-100025",
            null,
            UserBalance::class.java,
            callback
        )
    }

    fun saveBooksToShelf(books: List<Map<String, String>>, callback: ResponseObserver<Any>) {
        apiGet(
            "-100003",
            mapOf("book_json" to GsonUtils.toJson(books)),
            Any::class.java,
            callback
        )
    }

    fun loadBookInfo(bid: String?, callback: ResponseObserver<BookDetail>) {
        apiGet("-100010", mapOf("bid" to bid), BookDetail::class.java, callback)
    }

    /**
     * The keyword goes through toSimplified before sending; search results are not cached.
     */
    fun searchBooks(keyword: String?, callback: ResponseObserver<List<BaseBook>>) {
        apiGet(
            "-100009",
            mapOf("title" to keyword.toSimplified()),
            GsonUtils.getListType(BaseBook::class.java), callback
        )
    }

    fun loadChapters(bookId: String?, callback: ResponseObserver<List<ChapterInfo>>) {
        apiGet(
            "-100011",
            mapOf("bid" to bookId),
            GsonUtils.getListType(ChapterInfo::class.java),
            callback
        )
    }

    fun loadChapterAccess(
        bookId: String?,
        chapterId: String?,
        callback: ResponseObserver<ChapterContent>
    ) {
        // order_id is read from SubManager.id at the moment of the call, so it reflects whatever
        // that holds then.
        val params = mapOf("bid" to bookId, "cid" to chapterId, "order_id" to SubManager.id)
        apiGet(
            "-100012",
            params,
            ChapterContent::class.java,
            callback
        )
    }

    fun loadSubscribedChapters(bid: String?, callback: ResponseObserver<List<ChapterRef>>) {
        apiGet(
            "-100028",
            mapOf("bid" to bid),
            GsonUtils.getListType(ChapterRef::class.java),
            callback
        )
    }

    fun loadSimilarBooks(bookId: String?, callback: ResponseObserver<List<BaseBook>>) {
        apiGet(
            "-100023",
            mapOf("bid" to bookId),
            GsonUtils.getListType(BaseBook::class.java),
            callback,
            true,
            60 * 60 * 1000L
        )
    }

    fun subscribeChapter(bookId: String?, chapterId: String?, callback: ResponseObserver<Any>) {
        val params = mapOf("bid" to bookId, "cid" to chapterId)
        apiGet("-100026", params, Any::class.java, callback)
    }

    /**
     * Satisfies UpdateChecker by routing the update check through the same channel path, uncached.
     */
    override fun checkUpdate(callback: UpdateCallback) {
        apiGet(
            "-100020",
            null,
            UpdateInfo::class.java,
            object : ResponseObserver<UpdateInfo>() {
                // Data handling is left empty because the full Response is delivered from onNext
                // below.
                override fun showData(t: UpdateInfo?) {

                }

                // Any failure is reported to the UpdateCallback as a null response, so the
                // callback must handle null.
                override fun showError(e: Throwable?) {
                    callback.onResponse(null)
                }

                // Overriding onNext passes the raw Response, status included, straight to the
                // UpdateCallback instead of unwrapping it.
                override fun onNext(t: Response<UpdateInfo>?) {
                    callback.onResponse(t)
                }
            })
    }

    fun loadAvailablePlans(callback: ResponseObserver<List<DiscountOption>>) {
        apiGet(
            "-100031",
            null,
            GsonUtils.getListType(DiscountOption::class.java),
            callback
        )
    }

    fun subscribeChapters(
        bookId: String?,
        chapterIds: List<String>?,
        callback: ResponseObserver<Any>
    ) {
        // Chapter ids are sent as one bracketed, comma-joined string, e.g. ["12","13"] becomes
        // "[12,13]"; a null list sends a null value.
        apiGet(
            "-100027",
            mapOf(
                "bid" to bookId,
                "cid" to chapterIds?.joinToString(",", "[", "]")
            ),
            Any::class.java,
            callback
        )
    }

    fun loadChargePlans(callback: ResponseObserver<List<SkuDiscount>>) {
        apiGet(
            "-100032",
            null,
            GsonUtils.getListType(SkuDiscount::class.java),
            callback
        )
    }

    fun loadTransactionHistory(page: Int, callback: ResponseObserver<List<OrderRecord>>) {
        val params = mapOf(
            "page" to page.toString()
        )
        apiGet(
            "-100033",
            params,
            GsonUtils.getListType(OrderRecord::class.java),
            callback
        )
    }

    fun loadSubscribePlans(callback: ResponseObserver<List<SubscribePlan>>) {
        apiGet(
            "-100036",
            null,
            GsonUtils.getListType(SubscribePlan::class.java),
            callback
        )
    }

    /**
     * Nothing is returned to the caller, and the inline observer ignores both outcomes, so the
     * result of this request is not observable from here.
     */
    fun verifyPurchase(skuType: String, purchase: Purchase?) {
        // A null purchase sends nothing, and apiGet (and onStart) is never reached.
        if (purchase == null) return
        // purchaseTime is turned into a string through a template, since every parameter value is
        // a String.
        val params = mapOf(
            "tx_id" to purchase.txId,
            "sku" to purchase.sku,
            "sku_type" to skuType,
            "pay_order_time" to "${purchase.purchaseTime}",
            "order_id" to purchase.orderId
        )
        apiGet(
            "-100034",
            params,
            Any::class.java,
            object : ResponseObserver<Any>() {
                override fun showData(t: Any?) {

                }

                override fun showError(e: Throwable?) {

                }
            }
        )
    }

    /**
     * Sends the source once per call and ignores failures; success triggers a channel refresh.
     */
    fun reportSource(source: String?) {
        // Null or empty sources are dropped before any request is made.
        if (source.isNullOrEmpty()) return
        apiGet(
            "-100035",
            mapOf("source" to source),
            Any::class.java,
            object : ResponseObserver<Any>() {
                override fun showData(t: Any?) {
                    // Runs only when the reply is delivered as data, so Channel.refreshChannel is
                    // skipped on any error.
                    Channel.refreshChannel()
                }

                override fun showError(e: Throwable?) {

                }
            }
        )
    }

}
