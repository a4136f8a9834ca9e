/*
 * Gathers the app's helpers for sharing, feedback mail, trial and purchase checks, the license
 * dialog, and some framework factories. The gating path runs from showAdThenOpen through
 * shouldShowPaywall to showDialogIfConnected, which posts a DialogRunnable; otherwise it goes
 * straight to launchTorque. setupView fills a license dialog layout from flag and number values
 * read through PM, the F_2.h check and rows of CalcDatabase, and wires option cards to click
 * listeners. The same values decide every branch here, so a key written in one place, such as by
 * restorePurchase, changes the result of the others.
 */
package app.actions

import activities.CompatActivity
import buffers.BufferPool
import model.CalcVariable
import model.Calculator
import callbacks.ChangeCallback
import androidx.core.content.ContextCompat
import database.CalcDatabase
import device.DeviceInfo
import dialogs.LinkSpan
import dialogs.OptionClickListener
import dialogs.PaywallClickListener
import holders.RefHolder
import host.ActionHost
import loaders.StateViewModel
import menus.MoreMenuListener
import menus.PopupPositionRunnable
import runnables.DialogRunnable
import sqliteframework.WrappedDatabase
import sqliteframework.WrappedOpenHelper
import sqlitehelper.DatabaseHelper
import sqlitehelper.HelperConfiguration
import sqlitehelper.HelperFactory
import streams.PoolingByteArrayOutputStream
import tasks.DelayedRunnable

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.KeyListener
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.play_billing.F_2
import com.brivivo.DispatchingClickListener
import com.brivivo.R
import com.brivivo.Torque
import com.brivivo.adapters.GroupAdapter
import com.brivivo.adapters.StringListAdapter
import com.brivivo.ads.PM

import java.util.Calendar
import java.util.Objects

class AppActions : MoreMenuListener, PopupWindow.OnDismissListener, ChangeCallback, ViewModelProvider.Factory, HelperFactory {

    constructor()

    constructor(host: ActionHost)

    companion object {
        @JvmField
        var restored: Boolean = false

        // Builds a plain-text share chooser whose body is the caller's text. The store link, made
        // from playstore_url plus the activity's package name, goes only into the EXTRA_REFERRER
        // extra and not into the body.
        @JvmStatic
        fun createShareIntent(activity: CompatActivity, text: String): Intent {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
            val url = activity.getString(R.string.playstore_url) + activity.packageName
            val appName = activity.resources.getString(R.string.app_name)
            intent.putExtra(Intent.EXTRA_SUBJECT, appName)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(
                Intent.EXTRA_REFERRER,
                "Click on below link to download $appName\n$url"
            )
            return Intent.createChooser(intent, "Text Copied!, Share Now")
        }

        // A bare mailto URI limits the chooser to mail apps, and the recipient travels in
        // EXTRA_EMAIL. The body is pre-filled with DeviceInfo.describe() and an empty feedback
        // section for the user to complete.
        @JvmStatic
        fun createFeedbackIntent(context: Context): Intent {
            val intent = Intent(Intent.ACTION_SENDTO)
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("mailto")
            intent.data = uriBuilder.build()
            val receiverEmail = arrayOf("developer@mail.example")
            intent.putExtra(Intent.EXTRA_EMAIL, receiverEmail)
            val appName = context.getString(R.string.app_name)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for $appName")
            intent.putExtra(Intent.EXTRA_TEXT, "\nMy device info: \n" + DeviceInfo.describe() + "\nApp version: 4.1.1\nFeedback:\n")
            return Intent.createChooser(intent, "Send feedback")
        }

        // Uses the same mail setup as createFeedbackIntent, but the subject names the
        // caller-supplied source instead of the app name.
        @JvmStatic
        fun createErrorReportIntent(source: String): Intent {
            val intent = Intent(Intent.ACTION_SENDTO)
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("mailto")
            intent.data = uriBuilder.build()
            val receiverEmail = arrayOf("developer@mail.example")
            intent.putExtra(Intent.EXTRA_EMAIL, receiverEmail)
            val appName = source
            intent.putExtra(Intent.EXTRA_SUBJECT, "Report Error for $appName")
            intent.putExtra(Intent.EXTRA_TEXT, "\nMy device info: \n" + DeviceInfo.describe() + "\nApp version: 4.1.1\nFeedback:\n")
            return Intent.createChooser(intent, "Send Error Report")
        }

        // Builds a mail chooser with only a recipient and a subject; no body text is set.
        @JvmStatic
        fun createSuggestIntent(): Intent {
            val intent = Intent(Intent.ACTION_SENDTO)
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("mailto")
            intent.data = uriBuilder.build()
            val receiverEmail = arrayOf("developer@mail.example")
            intent.putExtra(Intent.EXTRA_EMAIL, receiverEmail)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Suggest new Calculator ")
            return Intent.createChooser(intent, "Suggest new Calc")
        }

        // Writes one line for each calculator variable that has both a label and an entered value.
        // variables[i] is paired with inputStrings[i] by index, so variables beyond the input
        // array are skipped. Any exception stops the loop, and the lines built so far are still
        // returned.
        @JvmStatic
        fun buildReportText(
            selectedCalculator: Calculator,
            inputStrings: Array<String>
        ): StringBuilder {
            val messageBody = java.lang.StringBuilder()
            try {
                for (i in 0 until selectedCalculator.variables.size) {
                    if (i < inputStrings.size) {
                        val v = selectedCalculator.variables[i] as CalcVariable
                        var label = v.title
                        // A type-13 variable with an empty title is labelled INPUT at index 0 and
                        // OUTPUT elsewhere, so such rows still appear.
                        if (v.type == 13 && label.isEmpty()) label =
                            if (i == 0) "INPUT" else "OUTPUT"
                        // Trimming characters <= ' ' strips spaces and control characters at both
                        // ends. Input made only of whitespace becomes empty, and its row is
                        // dropped.
                        val value = inputStrings[i].trim { it <= ' ' }
                        if (!label.isEmpty() && !value.isEmpty()) {
                            // A label with exactly one "%s" acts as a template: "Speed %s km/h"
                            // with "40" gives "Speed 40 km/h". A label with two or more "%s" is
                            // not filled and falls back to "label : value" with the markers left
                            // in.
                            val line: String = if (label.contains("%s")) {
                                if (label.indexOf("%s") == label.lastIndexOf("%s")) {
                                    label.replace("%s", value) + "\n"
                                } else {
                                    "$label : $value\n"
                                }
                            } else {
                                "$label : $value\n"
                            }
                            messageBody.append(line)
                        }
                    }
                } // for loop
            } catch (err: Exception) {
                err.printStackTrace()
            }
            return messageBody
        } // buildReportText

        // Shares only a download link and starts the chooser itself. Any exception from building
        // or starting it is printed, not thrown.
        @JvmStatic
        fun shareApp(context: Context, packageName: String) {
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                val url = context.getString(R.string.playstore_url) + packageName
                intent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
                intent.putExtra(Intent.EXTRA_TEXT, "Click on below link to download \n$url")
                context.startActivity(Intent.createChooser(intent, "Share Using!"))
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }

        // Expects calcArray to hold an Int at index 9, and launchTorque reads index 1. A non-zero
        // index 9 together with shouldShowPaywall returning false sends the call to the license
        // dialog path on a fresh AppActions. Every other case launches directly; for example, 0 at
        // index 9 always opens Torque.
        @JvmStatic
        fun showAdThenOpen(context: Context, calcArray: List<*>) {
            if (calcArray.get(9) as Int != 0 && !shouldShowPaywall(context)) {
                try {
                    AppActions().showDialogIfConnected(context, calcArray, false, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppActions().showDialogIfConnected(context, calcArray, false, false)
                }
            } else {
                launchTorque(context, calcArray)
            }
        }

        // Turns the action card into the purchase option and passes code 1 to OptionClickListener;
        // bindSecondaryOption passes 0 for the trial option. dialog may be null, which setupView
        // passes when hasIntroductoryOffer is true.
        @JvmStatic
        fun bindPrimaryOption(
            context: Context,
            dialog: Dialog?,
            actionCard: CardView,
            actionTitle: TextView,
            actionButton: TextView
        ) {
            actionCard.visibility = View.VISIBLE
            actionTitle.text = context.getString(R.string.continue_full_access)
            actionButton.text = context.getString(R.string.purchase)
            actionCard.setOnClickListener(OptionClickListener(dialog, context, 1))
        }

        // Elapsed time is now minus the trial_begin time, and the trial counts as expired once
        // that reaches trial_days × 86,400,000 ms. Example: 3 days that began 2 days ago gives
        // 172,800,000 < 259,200,000, so the result is false. With trial_days at 0 the limit is 0,
        // so any start at or before now counts as expired.
        @JvmStatic
        fun isTrialExpired(context: Context): Boolean {
            val time = Calendar.getInstance().timeInMillis
            var startTrial = PM.readTime(
                context,
                context.getString(R.string.trial_begin),
                time
            ).toLong()
            startTrial = time - startTrial
            // Trial length is stored in days
            val trialPeriodMillis = PM.getInt(
                0, context,
                context.getString(R.string.trial_days)
            ) * 86400000L
            val isTrialExpired = startTrial >= trialPeriodMillis
            return isTrialExpired
        }

        // Returns HTML for Html.fromHtml. When not expired, the time left is begin + period − now,
        // split into hours and minutes. Hours are not capped at 24 and minutes are not
        // zero-padded: 5,430,000 ms gives "1:30", and 2 days 5 minutes gives "48:5".
        // hasPromoMessage appends the purchase text after two line breaks.
        @JvmStatic
        fun buildTrialMessage(
            isTrialExpired: Boolean,
            context: Context,
            hasPromoMessage: Boolean
        ): String {
            val message: String
            if (isTrialExpired) {
                message = "<span style=\"color:red; font-weight: bold;\">" +
                        context.getString(R.string.trial_expired_message) + "</span>"
            } else {
                val currentDateTime = Calendar.getInstance().timeInMillis
                var startTrial = PM.readTime(
                    context,
                    context.getString(R.string.trial_begin),
                    currentDateTime
                ).toLong()
                val trialPeriodMillis =
                    PM.getInt(
                        0, context,
                        context.getString(R.string.trial_days)
                    ) * 86400000L
                startTrial = startTrial + trialPeriodMillis - currentDateTime
                val hours = (startTrial / 3600000L).toInt()
                // Minutes come from the remainder after whole hours, and integer division drops
                // the seconds.
                val minutes = ((startTrial - 3600000L * hours) / 60000L).toInt()
                message = "<span style=\"color:red; font-weight: bold;\">" + hours +
                        ":" + minutes + " </span> " + context.getString(R.string.trial_expires)
            }
            val messageBuilder = StringBuilder(message)
            messageBuilder.append(if (hasPromoMessage) "<br><br>" + context.getString(R.string.purchase_app_message) else "")
            return messageBuilder.toString()
        }

        @JvmStatic
        fun bindSecondaryOption(
            context: Context,
            dialog: Dialog?,
            actionCard: CardView,
            actionTitle: TextView,
            actionButton: TextView
        ) {
            actionCard.visibility = View.VISIBLE
            actionTitle.text = context.getString(R.string.continue_trial_access)
            actionButton.text = context.getString(R.string.start_trial)
            actionCard.setOnClickListener(OptionClickListener(dialog, context, 0))
        }

        @JvmStatic
        fun openLink(context: Context, packageName: String) {
            PM.setFlag(
                context.getString(R.string.session_activity),
                true, context
            )
            val url = context.getString(R.string.playstore_url) + packageName
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }

        // Returns false only when F_2.h(context) is false and all three groups hold. The groups
        // are: trial_days zero, trial_started unset or trial expired; then introductory_period
        // zero, session_activity unset or onetime_purchased unset; and subscribed unset. Any other
        // combination returns true, and showAdThenOpen opens the dialog only on false.
        @JvmStatic
        fun shouldShowPaywall(context: Context): Boolean {
            if (!F_2.h(context)) {
                if ((PM.getInt(0, context, context.getString(R.string.trial_days)) == 0
                            || !PM.getFlag(context.getString(R.string.trial_started), context)
                            || isTrialExpired(context))
                    && (PM.getInt(0, context, context.getString(R.string.introductory_period)) == 0
                            || !PM.getFlag(context.getString(R.string.session_activity), context)
                            || !PM.getFlag(context.getString(R.string.onetime_purchased), context))
                    && !PM.getFlag(context.getString(R.string.subscribed), context)
                ) {
                    return false
                }
            }
            return true
        }

        // A null activeNetworkInfo means there is no default network and gives false; otherwise
        // that network's own connected state decides.
        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                .isConnected
        }

        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. CLEAR_TOP clears the
        // activities above an existing Torque instance in the task. calcArray[1] goes through
        // toString, so an element of any type becomes the position string.
        @JvmStatic
        fun launchTorque(context: Context, calcArray: List<*>) {
            val intent = Intent(context, Torque::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            bundle.putString("position", calcArray[1].toString())
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        // Does nothing when F_2.h(context) is true. Otherwise it stores lcl_onetime as true with
        // commit, which writes synchronously before continuing, and sets column l to 0 in every
        // row of that table. It then launches Torque for calcArray, or recreates the context when
        // calcArray is null, in which case the context must be an Activity.
        @JvmStatic
        fun restorePurchase(context: Context, calcArray: List<*>?) {
            if (!F_2.h(context)) {
                val preferences = context.getSharedPreferences("lcl_buy", Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putBoolean("lcl_onetime", true)
                editor.commit()
                val calcDatabase = CalcDatabase.getInstance(context)
                calcDatabase.writableDatabase.execSQL("UPDATE google_app_measurement_local_stamp SET l = 0")
                if (calcArray != null) launchTorque(
                    context,
                    calcArray
                ) else (context as Activity).recreate()
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. The runnable runs only after the work that thread is already
                // doing.
                val handler = Handler()
                handler.post(DelayedRunnable(AppActions(), 15, context))
            }
        } // restorePurchase

        // With no saved state, restoredState's entries become the initial values, or the handle is
        // empty. With saved state, restoredState is ignored and entries are rebuilt by pairing the
        // "keys" and "values" lists by index. A missing list or a size mismatch throws
        // IllegalStateException, and LinkedHashMap keeps the saved order.
        @JvmStatic
        fun restoreState(
            savedState: Bundle?,
            restoredState: Bundle?
        ): SavedStateHandle {
            if (savedState == null) {
                return if (restoredState == null) {
                    SavedStateHandle()
                } else {
                    val map = HashMap<String, Any?>()
                    for (key in restoredState.keySet()) {
                        map[key] = restoredState.get(key)
                    }
                    SavedStateHandle(map)
                }
            }

            val keysList = savedState.getParcelableArrayList<Parcelable>("keys")
            val valuesList = savedState.getParcelableArrayList<Parcelable>("values")
            if (keysList == null || valuesList == null || keysList.size != valuesList.size) {
                throw IllegalStateException("Invalid bundle passed as restored state")
            }

            val map = LinkedHashMap<String, Any?>()
            val size = keysList.size
            for (i in 0 until size) {
                val key: Any? = keysList[i]
                // Each key element is cast to String, and a non-String key throws
                // ClassCastException.
                map[key as String] = valuesList[i]
            }
            return SavedStateHandle(map)
        }

        // Clamps the requested size to the range 4,096 to 1,048,576: 100 gives 4,096, 64,000 stays
        // 64,000, and 5,000,000 gives 1,048,576. Each call creates its own BufferPool, so no pool
        // is shared between streams.
        @JvmStatic
        fun createBuffer(i: Int): PoolingByteArrayOutputStream {
            val min = 1 shl 20
            val max = 1 shl 12
            val min2 = Math.min(min, Math.max(max, i))
            return PoolingByteArrayOutputStream(
                BufferPool(), min2
            )
        }

        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        // Reuses the wrapper cached in refHolder while it wraps the same SQLiteDatabase. On the
        // first call, or for a different database, a new wrapper replaces the cached one. The cast
        // requires cached to be null or a WrappedDatabase.
        @JvmStatic
        fun getOrCreateSupportDb(refHolder: RefHolder, frameworkSQLiteDatabase: SQLiteDatabase): WrappedDatabase {
            val supportDb = refHolder.cached as WrappedDatabase?
            if (supportDb == null || supportDb.database != frameworkSQLiteDatabase) {
                val db = WrappedDatabase(frameworkSQLiteDatabase)
                refHolder.cached = db
                return db
            }
            return supportDb
        }

        // ("users", "INSERT") gives `room_table_modification_trigger_users_INSERT`, with the
        // backticks included so the result can go into SQL as a quoted identifier.
        @JvmStatic
        fun getTriggerName(tableName: String, triggerType: String): String {
            return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`"
        }
    }

    fun createInputConnection(
        baseInputConnection: InputConnection,
        editorInfo: EditorInfo?
    ): InputConnection {
        return baseInputConnection
    }

    fun wrapKeyListener(listener: KeyListener): KeyListener {
        return listener
    }

    fun processSpannable(spannable: Spannable): Boolean {
        return false
    }

    /**
     * When triggeredFromAdOpen is already true, nothing happens. Otherwise, offline shows a long
     * toast; online with session_started non-zero builds a dialog; session_started at zero shows
     * nothing. The return value is always true.
     */
    fun showDialogIfConnected(context: Context, calcArray: List<*>?, triggeredFromAdOpen: Boolean, promoMessage: Boolean): Boolean {
        var triggeredFromAdOpen = triggeredFromAdOpen
        if (!triggeredFromAdOpen) {
            if (!isNetworkConnected(context)) {
                Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG)
                    .show()
            } else {
                if (PM.getInt(
                        0, context,
                        context.getString(R.string.session_started)
                    ) != 0
                ) {
                    val dialog = Dialog(context, R.style.LicenseValidationTheme)
                    val window = dialog.window
                    // The dialog gets a transparent background. requireNonNull throws at once if
                    // the dialog has no window.
                    Objects.requireNonNull(window)!!.setBackgroundDrawable(ColorDrawable(0))
                    dialog.setContentView(R.layout.base_license_validation_dialog_layout)
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    val handler = Handler()
                    // The dialog is configured but not shown here. It goes with promoMessage and
                    // calcArray to DialogRunnable, which runs on this thread's Looper after 200
                    // ms.
                    handler.postDelayed(DialogRunnable(this, context, dialog, promoMessage, calcArray), 200L)
                }
            }
            triggeredFromAdOpen = true
        }
        return triggeredFromAdOpen
    }

    /**
     * Synchronized on this AppActions instance, so calls on different instances are not
     * serialized. The tag is arguments.toString(): fragments with equal argument strings, or two
     * with null arguments ("null"), count as the same, and the second is not added. Exceptions are
     * printed.
     */
    @Synchronized
    fun showFragment(fragment: Fragment, activity: CompatActivity) {
        try {
            if (!fragment.isAdded) {
                val tag = fragment.arguments.toString()
                val found = activity.supportFragmentManager.findFragmentByTag(tag)
                val ft: FragmentManager = activity.supportFragmentManager
                val transaction = ft.beginTransaction()
                if (found == null) {
                    transaction.add(R.id.fragment_container, fragment, tag)
                    val manager: FragmentManager = activity.supportFragmentManager
                    // Runs transactions already pending on the manager; the new one is committed
                    // after this and runs later, because commit is asynchronous.
                    manager.executePendingTransactions()
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * promo_screen is shown when F_2.h is true or the onetime_purchased or subscribed flag is set;
     * otherwise main_screen is the paywall. The hasIntroductoryOffer parameter only decides
     * whether option cards get the dialog, and is separate from the local hasIntroOffer read from
     * introductory_period.
     */
    fun setupView(context: Context, view: View, dialog: Dialog?, hasIntroductoryOffer: Boolean, hasPromoMessage: Boolean, calcArray: List<*>?) {
        val view1 = view.findViewById<RelativeLayout>(R.id.promo_screen)
        val view2 = view.findViewById<RelativeLayout>(R.id.main_screen)
        if ((!F_2.h(context)) && (!PM.getFlag(
                context.getString(R.string.onetime_purchased),
                context
            )) && (!PM.getFlag(
                context.getString(R.string.subscribed),
                context
            ))
        ) { // Nothing purchased yet
            view2.visibility = View.VISIBLE
            view1.visibility = View.GONE
            val continueCard = view.findViewById<CardView>(R.id.continue_card)
            val actionCard = view.findViewById<CardView>(R.id.action_card)
            val actionTitle = view.findViewById<TextView>(R.id.action_title)
            val actionButton = view.findViewById<TextView>(R.id.action_button)
            // isTrialStarted holds whether trial_days is non-zero, and isSubscribed holds the
            // trial_started flag. Every branch below keys on these two values.
            val isTrialStarted = PM.getInt(
                0, context,
                context.getString(R.string.trial_days)
            ) != 0
            val isSubscribed = PM.getFlag(
                context.getString(R.string.trial_started),
                context
            )
            val hasIntroOffer = PM.getInt(
                0, context,
                context.getString(R.string.introductory_period)
            ) != 0
            val trialExpired = isTrialExpired(context)
            val calculatorDatabase = CalcDatabase.getInstance(context)
            val column_name = arrayOfNulls<String>(3)
            column_name[0] = "i"
            column_name[1] = "n"
            column_name[2] = "g"
            val column_type = IntArray(3)
            column_type[0] = 0
            column_type[1] = 2
            column_type[2] = 2
            // The group rows are shown only when the first_db flag is set and the query returns at
            // least one row.
            val valueList = calculatorDatabase.query(
                "groups",
                column_name,
                column_type,
                null,
                null
            )
            var groupAdapter: GroupAdapter? = null
            if (PM.getFlag(
                    "first_db",
                    context
                ) && valueList.size > 0
            ) {
                val groupListView = view.findViewById<View>(R.id.licence_recylcer_list) as RecyclerView
                groupAdapter = GroupAdapter(context, valueList, 1)
                val linearLayoutManager: RecyclerView.LayoutManager =
                    LinearLayoutManager(view.context)
                groupListView.layoutManager = linearLayoutManager
                groupListView.adapter = groupAdapter
                groupAdapter.itemClickListener = null
                // Setting the cache size to the row count keeps every row's view built.
                groupListView.setItemViewCacheSize(valueList.size)
            }
            val BenefitsArray = context.resources.getStringArray(R.array.BENEFITS_ARRAY)
            val calcname = "select * from google_app_measurement_local_stamp"
            val Query = CalcDatabase.getInstance(context).readableDatabase
            // use closes the cursor once the count is read.
            val dataCount: Int = Query.rawQuery(calcname, null).use { it.count }
            // A row count above 100 replaces "250+" in the first benefit with the count minus one,
            // so 301 rows give "300". At 100 or fewer rows the text is unchanged.
            if (dataCount > 100) {
                BenefitsArray[0] = BenefitsArray[0].replace("250+", (dataCount - 1).toString())
            }
            val benefitsRecyclerView = view.findViewById<View>(R.id.benefits_recycler_view) as RecyclerView
            val promoText = view.findViewById<View>(R.id.coming_soon_text) as TextView
            val trialMessageView = view.findViewById<View>(R.id.trial_expiry_message) as TextView
            // The third argument groups as trialExpired || (hasIntroOffer && !hasPromoMessage),
            // because && binds tighter than ||.
            if (isTrialStarted && isSubscribed) {
                trialMessageView.visibility = View.VISIBLE
                trialMessageView.text = Html.fromHtml(
                    buildTrialMessage(
                        trialExpired,
                        context,
                        trialExpired || hasIntroOffer && !hasPromoMessage
                    )
                )
            } else {
                trialMessageView.visibility = View.GONE
            }
            // This reduces to !hasIntroOffer || hasPromoMessage || !isSubscribed. The benefits are
            // hidden only when trial_started is set, introductory_period is non-zero and there is
            // no promo message.
            if (isSubscribed && !hasIntroOffer || hasPromoMessage || !isSubscribed) {
                promoText.visibility = View.VISIBLE
                benefitsRecyclerView.visibility = View.VISIBLE
                benefitsRecyclerView.layoutManager = LinearLayoutManager(context)
                val benefitAdapter = StringListAdapter()
                benefitAdapter.items = BenefitsArray
                benefitsRecyclerView.adapter = benefitAdapter
            } else {
                promoText.visibility = View.GONE
                benefitsRecyclerView.visibility = View.GONE
            }
            // With a promo message, the continue card shows. The trial option is bound when
            // trial_days is non-zero and trial_started is unset; the purchase option when
            // trial_started is set and intro is non-zero; otherwise there is no action card.
            if (hasPromoMessage) {
                continueCard.visibility = View.VISIBLE
                if (isTrialStarted && !isSubscribed) {
                    bindSecondaryOption(
                        context,
                        if (!hasIntroductoryOffer) dialog else null,
                        actionCard,
                        actionTitle,
                        actionButton
                    )
                } else if (isSubscribed && hasIntroOffer) {
                    bindPrimaryOption(
                        context,
                        if (!hasIntroductoryOffer) dialog else null,
                        actionCard,
                        actionTitle,
                        actionButton
                    )
                } else {
                    actionCard.visibility = View.GONE
                }
            } else {
                // Without a promo message and trial_started unset, the continue card shows, plus
                // the trial option if trial_days is non-zero. With trial_started set, intro at
                // zero gives the continue card alone, and non-zero intro gives only the purchase
                // option.
                if (!isSubscribed) {
                    continueCard.visibility = View.VISIBLE
                    if (isTrialStarted) {
                        bindSecondaryOption(
                            context,
                            if (!hasIntroductoryOffer) dialog else null,
                            actionCard,
                            actionTitle,
                            actionButton
                        )
                    } else {
                        actionCard.visibility = View.GONE
                    }
                } else {
                    if (!hasIntroOffer) {
                        continueCard.visibility = View.VISIBLE
                        actionCard.visibility = View.GONE
                    } else {
                        continueCard.visibility = View.GONE
                        bindPrimaryOption(
                            context,
                            if (!hasIntroductoryOffer) dialog else null,
                            actionCard,
                            actionTitle,
                            actionButton
                        )
                    }
                }
            }
            val purchaseText = view.findViewById<View>(R.id.purchase_text) as TextView
            val skuDetails = F_2.a
            // "$6" is the placeholder in the string resource and the fallback price
            val monthlyPrice =
                if (skuDetails == null || TextUtils.isEmpty(skuDetails.price)
                ) "\$6" else skuDetails.price
            val purchaseCost = context.resources.getString(R.string.purchase_cost_per_month)
                .replace("\$6", monthlyPrice)
            purchaseText.text = purchaseCost
            // The continue card's listener receives the dialog, this instance and calcArray.
            continueCard.setOnClickListener(PaywallClickListener(dialog, context, this, calcArray))
        } else {
            val priceView = view.findViewById<View>(R.id.textview1) as TextView
            view1.visibility = View.VISIBLE
            view2.visibility = View.GONE
            // Assigning flags replaces all paint flags, so anti-aliasing, which that assignment
            // cleared, is set again afterwards.
            priceView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            priceView.paint.isAntiAlias = true
            priceView.setTextColor(ContextCompat.getColor(context, R.color.colorPinkDark))
            priceView.setOnClickListener(DispatchingClickListener(this, 2, context))
        }
        val viewTermsOfService = view.findViewById<View>(R.id.license_termsofservice) as TextView
        viewTermsOfService.visibility = View.VISIBLE
        val linkedText = SpannableString(context.resources.getString(R.string.view_terms_privacy))
        val termofService = LinkSpan(context, 0)
        val privacyPolicy = LinkSpan(context, 1)
        // The spans use fixed offsets [54, 75) and [84, 99) into view_terms_privacy. Rewording
        // that string moves the links, and a string shorter than 99 characters makes setSpan throw
        // IndexOutOfBoundsException.
        linkedText.setSpan(termofService, 54, 54 + 11 + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkedText.setSpan(privacyPolicy, 54 + 11 + 19, 54 + 11 + 19 + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        viewTermsOfService.text = linkedText
        // LinkMovementMethod passes touches to the spans, and the transparent highlight removes
        // the tint while a link is pressed.
        viewTermsOfService.movementMethod = LinkMovementMethod.getInstance()
        viewTermsOfService.highlightColor = Color.TRANSPARENT
        viewTermsOfService.linksClickable = true
    } // setupView

    fun onAdStateChanged(adState: Boolean) {}

    override fun onMenuClosed(menu: PopupPositionRunnable, openSubMenus: Boolean) {}

    override fun onItemSelected(item: PopupPositionRunnable): Boolean {
        return false
    }

    override fun onDismiss() {}

    /**
     * modelClass is ignored, and the result is always a StateViewModel. Through the unchecked
     * cast, asking for another class fails with ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StateViewModel() as T
    }

    /**
     * Copies the configuration into WrappedOpenHelper in the order context, name, callback,
     * useNoBackupDirectory, allowDataLossOnRecovery. The local names do not describe the fields
     * they hold.
     */
    override fun createInstance(configuration: HelperConfiguration): DatabaseHelper {
        val key = configuration.name
        val owner = configuration.callback
        val context = configuration.context
        val handle = configuration.useNoBackupDirectory
        val get = configuration.allowDataLossOnRecovery
        return WrappedOpenHelper(
            context,
            key,
            owner,
            handle,
            get
        )
    }

    override fun onChanged(t: Int, value: Any?) {}

    /**
     * extras are ignored, and the result comes from the single-argument create.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }
}
