// Stand-in for the book server behind the Flutter module's Dart side: answers the server codes
// (-100001 ... -100036) from the data set in books.json, keeping accounts, sessions, shelves,
// coins, unlocked chapters, orders and subscriptions in memory. Replies are the JSON string of
// {"code":…,"msg":…,"data":…}: 200 success, 204 login needed, 400 bad input, 402 not enough
// coins, 404 unknown book, chapter or ranking.
package standin.dart

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import standin.enjoy.EnjoyServerStandIn

class BookServer(private val appVersion: String?) {
    private class Data(
        val free: Int, val page: Int, val pay_mode: Int, val paywall: Map<String, List<String>>,
        val periods: List<List<String>>, val ranks: List<List<Any>>, val cats: Map<String, List<List<String>>>,
        val hot: Map<String, List<String>>, val unlock_plans: List<List<Int>>, val charge_plans: List<List<Any>>,
        val sub_plans: List<List<Any>>, val update: Map<String, Any>, val accounts: List<List<Any>>,
        val books: List<Book>
    )

    private class Book(
        val id: String, val sex: String, val title: String, val author: String, val finish: String,
        val tags: List<String>, val cats: List<String>, val price: Int, val views: List<Int>, val fav: Int,
        val date: Int, val updated: Long, val desc: String, val chapters: List<List<Any>>
    ) {
        fun chapterId(i: Int) = "${id}_${i + 1}"
        fun name(i: Int) = chapters[i][0] as String
        @Suppress("UNCHECKED_CAST")
        fun paragraphs(i: Int) = chapters[i][1] as List<String>
    }

    private class Account(val id: String, val email: String, var pwd: String, var coins: Int) {
        val shelf = mutableListOf<String>()
        val unlocked = mutableSetOf<String>()
        val orders = mutableListOf<Map<String, Any?>>()
        val subs = mutableSetOf<String>()
    }

    private class Fail(val code: Int, msg: String) : Exception(msg)

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create()
    private val data: Data = javaClass.getResourceAsStream("/standin/dart/books.json")!!.reader()
        .use { gson.fromJson(it, Data::class.java) }
    private val books = data.books.associateBy { it.id }
    private val accounts = data.accounts.mapIndexed { i, a ->
        Account("u${i + 1}", a[0] as String, a[1] as String, (a[2] as Number).toInt())
    }.toMutableList()
    private val codes = mutableMapOf<String, String>()
    private val subscriptions = mutableMapOf<String, Long>()
    private val transactions = mutableSetOf<String>()
    private val calls = mutableMapOf<String, Int>()
    private var user: Account? = null
    /** For tests: the codes that answer 503, as a server that is down. */
    val failing = mutableSetOf<String>()
    var deviceId: String? = null
    var channel: String? = null
    val reports = mutableListOf<String?>()
    val payMode get() = data.pay_mode

    fun handle(code: String, p: Map<String, String?>): String {
        calls[code] = calls(code) + 1
        if (code in failing) return reply(503, "Service unavailable", null)
        return try {
            reply(200, "success", answer(code, p))
        } catch (f: Fail) {
            reply(f.code, f.message, null)
        }
    }

    private fun reply(code: Int, msg: String?, data: Any?) =
        gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data))

    private fun answer(code: String, p: Map<String, String?>): Any? = when (code) {
        "-100001" -> mapOf("book_collect" to me().shelf.map { brief(book(it)) }, "group_collect" to emptyMap<String, String>())
        "-100002" -> shelfOwner().let { u -> shelfIds(p["book_json"]).forEach { u.shelf.remove(it); u.shelf.add(0, it) } }.let { null }
        "-100003" -> shelfOwner().shelf.removeAll(shelfIds(p["book_json"])).let { null }
        "-100005" -> cats(p["type"]).map { mapOf("id" to it[0], "cover" to "", "title" to it[1]) }
        "-100006" -> page(ofSex(p["sex"]).filter { p["cid"] in listOf(null, "0") || p["cid"] in it.cats }
            .filter { p["finish"] in listOf(null, "0") || it.finish == p["finish"] }.sortedByDescending { it.views[2] }, p["page"])
        "-100007" -> mapOf(
            "period" to data.periods.map { mapOf("id" to it[0], "title" to it[1]) },
            "cat" to (listOf(listOf("0", "All")) + cats(p["sex"])).map { mapOf("text" to it[0], "value" to it[1]) },
            "rank" to data.ranks.map { mapOf("id" to it[0], "title" to it[1], "rankPeriod" to it[2]) })
        "-100008" -> page(rankBooks(p), p["page"])
        "-100009" -> p["title"].orEmpty().trim().let { k ->
            if (k.isEmpty()) emptyList() else data.books.filter { b ->
                (listOf(b.title, b.author) + b.tags).any { it.contains(k, true) }
            }.map(::brief)
        }
        "-100010" -> book(p["bid"]).let { mapOf("title" to it.title, "author" to it.author, "desc" to it.desc, "tage" to it.tags) }
        "-100011" -> book(p["bid"]).let { b -> b.chapters.indices.map { mapOf("id" to b.chapterId(it), "name" to b.name(it), "price" to price(b, it)) } }
        "-100012" -> content(p["bid"], p["cid"])
        "-100013" -> account(p["email"]).let { if (it.pwd != p["pwd"]) throw Fail(400, "Wrong password"); login(it) }
        "-100014" -> register(p["email"].orEmpty().trim(), p["pwd"].orEmpty()).let { null }
        "-100015" -> account(p["email"]).let { codes[it.email] = "%06d".format(Random().nextInt(1000000)); null }
        "-100016" -> account(p["email"]).let {
            if (p["code"].isNullOrEmpty() || codes[it.email] != p["code"]) throw Fail(400, "Wrong verification code")
            if (p["pwd"].isNullOrEmpty()) throw Fail(400, "Enter a password")
            it.pwd = p["pwd"]!!
            codes.remove(it.email)
            null
        }
        // The token is checked with the Enjoy server; the account follows its app user
        "-100017" -> EnjoyServerStandIn.userOf(p["token"])?.let { t ->
            login(accounts.find { it.email == "enjoy:$t" } ?: Account("u${accounts.size + 1}", "enjoy:$t", "", 0).also { accounts.add(it) })
        } ?: throw Fail(400, "Sign-in failed")
        "-100018" -> gson.fromJson<List<Map<String, String?>>>(p["book_list"] ?: "[]", object : TypeToken<List<Map<String, String?>>>() {}.type)
            .mapNotNull { q -> data.books.find { it.id == q["id"] || it.title == q["title"] && it.author == q["author"] } }
            .map { mapOf("title" to it.title, "author" to it.author, "chapter_new" to it.name(it.chapters.lastIndex), "chapter_update_time" to it.updated) }
        "-100020" -> data.update.takeIf { newer(it["version"] as String, appVersion ?: "0") }
        "-100021" -> listOf(
            mapOf("is_vertical" to 3, "name" to "Editor's Picks", "list" to ofSex(p["sex"]).sortedByDescending { it.fav }.map(::brief)),
            mapOf("is_vertical" to 2, "name" to "Everyone Is Reading", "list" to data.books.sortedByDescending { it.views[2] }.map(::brief)),
            mapOf("is_vertical" to 1, "name" to "New Arrivals", "list" to ofSex(p["sex"]).sortedByDescending { it.date }.map(::brief)))
        "-100022" -> data.hot[p["sex"]].orEmpty().map { mapOf("title" to it) }
        "-100023" -> book(p["bid"]).let { b -> ofSex(b.sex).filter { it != b && it.cats.any { c -> c in b.cats } }.sortedByDescending { it.views[2] }.map(::brief) }
        "-100025" -> mapOf("balance" to me().coins)
        "-100026" -> unlock(p["bid"], listOf(p["cid"]), false)
        "-100027" -> unlock(p["bid"], p["cid"].orEmpty().trim('[', ']').split(",").map { it.trim() }.filter { it.isNotEmpty() }, true)
        "-100028" -> me().unlocked.filter { it.substringBeforeLast('_') == p["bid"] }.map { mapOf("chapter_id" to it) }
        "-100029" -> reports.add(p["book_id"]).let { null }
        "-100030" -> page(ofSex(p["sex"]).sortedByDescending { it.views[0] }, p["page"])
        "-100031" -> data.unlock_plans.map { mapOf("num" to it[0], "discount" to it[1]) }
        "-100032" -> data.charge_plans.map { mapOf("sku" to it[0], "num" to it[1], "discount" to it[2]) }
        "-100033" -> me().orders.asReversed().drop((pageNo(p["page"]) - 1) * 10).take(10)
        "-100034" -> verify(p)
        "-100035" -> { channel = p["source"]; null }
        "-100036" -> data.sub_plans.map { mapOf("google_id" to it[0]) }
        else -> throw Fail(404, "Unknown call $code")
    }

    private fun me() = user ?: throw Fail(204, "Please log in first")

    // A guest's shelf changes are taken (the app keeps them on the device and uploads them on log-in)
    private val guest = Account("", "", "", 0)

    private fun shelfOwner() = user ?: guest

    private fun book(id: String?) = books[id] ?: throw Fail(404, "Unknown book")

    private fun chapter(bid: String?, cid: String?): Pair<Book, Int> {
        val b = book(bid)
        val i = b.chapters.indices.find { b.chapterId(it) == cid } ?: throw Fail(404, "Unknown chapter")
        return b to i
    }

    private fun account(email: String?) =
        accounts.find { it.email.equals(email?.trim(), true) } ?: throw Fail(400, "Unknown email")

    private fun login(a: Account): Map<String, String> {
        user = a
        return mapOf("user_id" to a.id)
    }

    private fun register(email: String, pwd: String) {
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw Fail(400, "Enter a valid email")
        if (pwd.isEmpty()) throw Fail(400, "Enter a password")
        if (accounts.any { it.email.equals(email, true) }) throw Fail(400, "This email is already registered")
        accounts.add(Account("u${accounts.size + 1}", email, pwd, 0))
    }

    private fun cats(sex: String?) = data.cats[sex].orEmpty()

    private fun ofSex(sex: String?) = data.books.filter { it.sex == sex }

    private fun pageNo(page: String?) = page?.toIntOrNull()?.coerceAtLeast(1) ?: 1

    private fun page(list: List<Book>, page: String?) =
        list.drop((pageNo(page) - 1) * data.page).take(data.page).map(::brief)

    /** Hot and finished rank by the views of the period; favourites by saves; new by date. */
    private fun rankBooks(p: Map<String, String?>): List<Book> {
        val rank = data.ranks.find { it[0] == p["type"] } ?: throw Fail(404, "Unknown ranking")
        val period = data.periods.indexOfFirst { it[0] == p["period"] }.takeIf { it >= 0 } ?: data.periods.lastIndex
        val list = ofSex(p["sex"]).filter { p["cat"] in listOf(null, "0") || p["cat"] in it.cats }
        return when (rank[0]) {
            "collection" -> list.sortedByDescending { it.fav }
            "new" -> list.sortedByDescending { it.date }
            "finished" -> list.filter { it.finish == "1" }.sortedByDescending { it.views[period] }
            else -> list.sortedByDescending { it.views[period] }
        }
    }

    private fun brief(b: Book) = mapOf(
        "id" to b.id, "cover" to "", "title" to b.title, "desc" to b.desc, "author" to b.author,
        "finish" to b.finish, "tage" to b.tags,
        "word_count" to b.chapters.indices.sumOf { i ->
            b.paragraphs(i).sumOf { if (english(b)) it.split(' ').size else it.length }
        })

    private fun english(b: Book) = b.id.startsWith("en_")

    private fun price(b: Book, i: Int) = if (i < data.free) 0 else b.price

    private fun shelfIds(json: String?) =
        gson.fromJson<List<Map<String, String?>>>(json ?: "[]", object : TypeToken<List<Map<String, String?>>>() {}.type)
            .map { book(it["id"]).id }

    private fun vip(u: Account?) = u != null && u.subs.any { subscribed(it) }

    private fun subscribed(orderId: String?) = (subscriptions[orderId] ?: 0L) > System.currentTimeMillis()

    private fun open(u: Account?, b: Book, i: Int) =
        price(b, i) == 0 || vip(u) || u?.unlocked?.contains(b.chapterId(i)) == true

    /** The whole text, paid or not: the reader shows a locked chapter's first page only. */
    private fun content(bid: String?, cid: String?): Map<String, String> {
        val (b, i) = chapter(bid, cid)
        val text = b.paragraphs(i)
        return mapOf("content" to if (english(b)) text.joinToString("\n") else text.joinToString("") { "<p>$it</p>" })
    }

    /** Charges the chapters not yet open; a batch gets the discount of the largest plan it fills. */
    private fun unlock(bid: String?, cids: List<String?>, batch: Boolean): Map<String, Int> {
        val u = me()
        val locked = cids.map { chapter(bid, it) }.filter { (b, i) -> !open(u, b, i) }
        val total = locked.sumOf { (b, i) -> price(b, i) }
        val discount = if (batch) data.unlock_plans.filter { it[0] <= locked.size }.maxByOrNull { it[0] }?.get(1) ?: 100 else 100
        val cost = if (discount < 100) (discount / 100f * total).toInt() else total
        if (u.coins < cost) throw Fail(402, "Not enough coins")
        if (locked.isNotEmpty()) {
            u.coins -= cost
            locked.forEach { (b, i) -> u.unlocked.add(b.chapterId(i)) }
            val (b, i) = locked.first()
            u.orders.add(mapOf(
                "add_time" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date()), "price" to cost,
                "is_batch" to if (batch) 1 else 0, "book_name" to b.title, "chapter_name" to b.name(i),
                "chapter_num" to locked.size))
        }
        return mapOf("balance" to u.coins)
    }

    /** sku_type "2" is a subscription, anything else a coin pack; each paid transaction counts once. */
    private fun verify(p: Map<String, String?>): Any? {
        val sku = p["sku"]
        // only an order that the Enjoy server saw paid for this product counts
        if (sku == null || EnjoyServerStandIn.paidSku(p["tx_id"]) != sku) throw Fail(400, "Purchase not verified")
        if (p["sku_type"] == "2") {
            val plan = data.sub_plans.find { it[0] == sku } ?: throw Fail(400, "Unknown product")
            val start = p["pay_order_time"]?.toLongOrNull() ?: System.currentTimeMillis()
            val orderId = p["order_id"] ?: p["tx_id"] ?: throw Fail(400, "Missing order")
            subscriptions[orderId] = start + (plan[1] as Number).toLong() * 86400000L
            user?.subs?.add(orderId)
            return null
        }
        val u = me()
        val plan = data.charge_plans.find { it[0] == sku } ?: throw Fail(400, "Unknown product")
        if (transactions.add(p["tx_id"] ?: throw Fail(400, "Missing transaction"))) {
            val num = (plan[1] as Number).toInt()
            u.coins += num + num * (plan[2] as Number).toInt() / 100
        }
        return mapOf("balance" to u.coins)
    }

    private fun newer(version: String, current: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = current.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    /** Sets the session from the app's connect: the stored user id, if this server knows it. */
    fun connect(userId: String?) {
        user = accounts.find { it.id == userId }
    }

    fun disconnect() {
        user = null
    }

    fun vip() = vip(user)

    fun freeChapters() = data.free

    fun paywall(): List<String> = data.paywall[if (Locale.getDefault().language == "zh") "zh" else "en"]!!

    fun userId() = user?.id

    // For tests: read and seed the state.

    fun calls(code: String) = calls[code] ?: 0

    fun code(email: String) = codes[email]

    fun coins(email: String) = account(email).coins

    fun setCoins(email: String, coins: Int) {
        account(email).coins = coins
    }
}
