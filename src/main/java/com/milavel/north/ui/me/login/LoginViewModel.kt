/*
 * Signs the user in by email or by a third-party access token, then merges the device's local
 * bookshelf into the account before login counts as done. Both entry points clear the stored name
 * and token, show loading, and on a good reply log an analytics login event, keep the name and
 * user id, and start the merge. The merge reads the local shelf, maps each book to a four-key map
 * and uploads the list if it is non-empty. Once the shelf has been read, the success step runs
 * whether the mapping or upload works or fails; that step hides loading, saves the name and id,
 * and refreshes user details and the shelf.
 */
package com.milavel.north.ui.me.login

import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.north.xstt.R
import com.velvera.base.model.DefaultModel
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.Global
import com.velvera.base.util.subscribeAsync
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.Bookshelf
import com.velvera.reader.entity.BookshelfBook
import com.velvera.reader.entity.CollectManager
import com.velvera.reader.entity.UserRef
import link.enjoy.global.base.AppUserBean
import reactive.AsyncObserver

class LoginViewModel : BaseViewModel<DefaultModel>() {

    // 用户名
    private var userName: String? = null

    // 用户id
    private var token: String? = null

    /**
     * 合并本地书架
     */
    private fun mergeBookshelf() {
        // A failure to read the local shelf is the only later step that ends as a failed login; it
        // gets an error toast and nothing is saved.
        subscribeAsync(
            param = "",
            function = {
                CollectManager.localBookshelf
            },
            observer = object: AsyncObserver<Bookshelf>() {
                override fun showData(bean: Bookshelf?) {
                    // A null shelf passes null books, which mergeBook treats as empty, so login
                    // finishes without an upload.
                    mergeBook(bean?.books)
                }

                override fun onError(e: Throwable?) {
                    hideLoading()
                    ToastUtils.showShort(R.string.login_failed)
                }

                override fun onCompleted() {}
            })
    }

    /**
     * 登录成功后回调
     */
    private fun onLoginSuccess() {
        hideLoading()
        ToastUtils.showShort(R.string.login_success)
        // Runs only after showData has set userName and token, so the values saved are from this
        // attempt.
        Global.saveLoginInfo(userName, token)
        com.velvera.reader.core.User.refreshDetail()
        CollectManager.refreshBookshelf(false)
    }

    /**
     * 上传书架信息
     */
    private fun uploadBookshelf(books: List<Map<String, String>>) {
        NovelModel.updateBookshelf(books, object : ResponseObserver<Any>() {
            override fun showData(bean: Any?) {
                // A successful upload and a failed one both finish login the same way; only the
                // server copy of the shelf differs.
                handleLoginResult(true)
            }

            override fun showError(e: Throwable?) {
                handleLoginResult(true)
            }
        })
    }

    /**
     * 邮箱登录
     */
    fun login(email: String?, password: String?) {
        showLoading()
        // Clearing first means a failed attempt cannot leave a name or id from an earlier attempt
        // behind.
        userName = null
        token = null
        handleLoginResult(false)
        NovelModel.loginWithEmail(email, password, object : ResponseObserver<UserRef>() {
            override fun showData(bean: UserRef?) {
                // 登录成功事件
                AppsFlyerLib.getInstance().logEvent(
                    Utils.getApp(),
                    "af_login",
                    mapOf(
                        Pair("login_type", "email"),
                        Pair("user_name", email)
                    )
                )
                userName = email
                token = bean?.userId
                mergeBookshelf()
            }

            override fun showError(e: Throwable?) {
                // On a server error only the loading state is cleared; no toast is shown and
                // nothing is saved.
                hideLoading()
            }
        })
    }

    /**
     * 第三方登录验证，结果存储
     */
    fun loginWithUser(user: AppUserBean) {
        showLoading()
        userName = null
        token = null
        handleLoginResult(false)
        NovelModel.loadUserByToken(user.accessToken, object : ResponseObserver<UserRef>() {
            override fun showData(bean: UserRef?) {
                // 登录成功事件
                AppsFlyerLib.getInstance().logEvent(
                    Utils.getApp(),
                    "af_login",
                    mapOf(
                        Pair("login_type", user.loginType),
                        Pair("user_name", user.nickName)
                    )
                )
                userName = user.nickName
                token = bean?.userId
                mergeBookshelf()
            }

            override fun showError(e: Throwable?) {
                hideLoading()
            }
        })
    }

    /**
     * 转换书架书籍后上传，无书籍时直接完成登录
     */
    private fun mergeBook(books: List<BookshelfBook>?) {
        subscribeAsync(
            param = "",
            function = {
                books?.map {
                    // Each book becomes a map with the keys id, title, author and cover, so a
                    // shelf of two books gives a list of two maps.
                    mapOf(
                        Pair("id", it.id),
                        Pair("title", it.title),
                        Pair("author", it.author),
                        Pair("cover", it.cover)
                    )
                }
            },
            observer = object: AsyncObserver<Any>() {
                override fun showData(t: Any?) {
                    // The mapped list comes back typed as Any and is cast back; it is null when
                    // the books list was null.
                    val data = t as List<Map<String, String>>?
                    if (data.isNullOrEmpty()) {
                        handleLoginResult(true)
                    } else {
                        uploadBookshelf(data)
                    }
                }

                override fun onError(e: Throwable?) {
                    handleLoginResult(true)
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Only true runs the success step.
     */
    private fun handleLoginResult(isLogged: Boolean) {
        if (isLogged) {
            onLoginSuccess()
        }
    }
}
