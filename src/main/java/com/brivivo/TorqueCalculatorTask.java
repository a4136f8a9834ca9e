package com.brivivo;

import app.actions.AppActions;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import callbacks.TaskCallback;

import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.concurrent.FirebaseExecutors;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivivo.ads.AdManager;
import com.brivivo.ads.AdSdkInitializer;
import com.brivivo.ads.PM;

import components.ComponentHost;

import config.ConfigContainer;

import consent.ConsentSingleton;

import crypto.StringCipher;

import database.CalcDatabase;

import handlers.ActionRunnable;

import app.billing.BillingCallbacks;

import remoteconfig.ConfigComponent;
import remoteconfig.RemoteConfigClient;
import remoteconfig.RemoteConfigSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs one of several background or UI steps of {@link TorqueCalculator}, chosen by the action code.
 */
public final class TorqueCalculatorTask implements Runnable {
    public final int action;

    public final TorqueCalculator calculator;

    public TorqueCalculatorTask(TorqueCalculator torqueCalculator, int i) {
        this.action = i;
        this.calculator = torqueCalculator;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                TorqueCalculator torqueCalculator0 = this.calculator;
                CalcDatabase calcDatabase = CalcDatabase.getInstance(torqueCalculator0);
                Cursor stamps = calcDatabase.getReadableDatabase().rawQuery("select * from google_app_measurement_local_stamp", null);
                int stampCount = stamps.getCount();
                stamps.close();
                if (stampCount < 100 && !PM.getBoolean("first_db", torqueCalculator0)) {
                    try {
                        torqueCalculator0.jsonMapper = new Gson();
                        String calculatorsJson = StringCipher.decode("X+4JRpoTs2M+DQXt2ssbxWXtam65OUxRz4yCZogIkqnoWoWQFqkod3aEtaHpHCo6MpAqLfEMghpVmyIW71HVqRvG6jrCws+h/Kks22zTl5aZYT9YhbLKQv21oPgzUX9Lf1qpxTzitjWdlhzI/N2SiY/mCozmn7xdEPtGH0z4X2mhU2LtjdK+HqZB0eO2dsj27pEwneRDUNJSFcc8n+a3I46p9cy5HxXhCWkQ/SBSkkTsV4Ir4Zaede2Dg6134m/HAGtcRBwqW3vJBrnO1FQ0avo0yfrAVvzodPi0dLgzNf24mih2tqIUezR2bcfLRbS3o9mer7BWqJzmvk8PLRgdNhL/9WWJCtMngNbpcRvYKF0RS6RAmzyNCJq7mgve5XZGEhDbASBpFDHDOAEScWgBtapY+np0Lq+jZ1xjz8byDII9yEELPY7ee073C/+2KhTRR0qvwlzLJojK0lZ7stwVImTfRBwxgi6NqLCGs+ihx7zU+e8z7ZpeYllGcqK/qEBRn7yg7u0Vj2t1lXNR+uzaG+5L3uLzd5ByTrMIX6QkDBMPAN0yf0GP9wYvCFjzgJB5ekuNUPshcXx9EIlKCICPJgN8CqFByFPoI5UoIH0wtqpU3/B8IUXN0MCOJ+fiASece7TMqcQUhJxhs1Fr63TNIv/gPHlinmuJiXVILh8QQAg5qPdxfeNbLr9FfBNpIBR+idTSHykeO41ZIDoZlgPnLw1aRrzy1qlBpqCGvv2fBA8vGD42MqGJu43nAtWP1+pgSOVjMeREZFXALNRPIJooSD5nA+gVRwBcA/m6AOElM8FrZX/19bnx1AwYhFGlzk/NnLJuJhjfGxmJ0iscpRLTRIpSz9MmpqWZ+QFu1Viy8QRY3ryniTeDFL9QH+izuL9Hhs2+obIRZY4qf+RIlh3a9adLeRum7HxddiY05vOsmZt/6d+gvgx1OXnhUKsF4RfQ717HX7MEuiSYj4O6f7bFvfOBEbS5qsdZbEiQufKATXvXdFrYe8wlBY11aQsxE+9Cvq9wOq3nNguahzhCdN8sy4ZwPntd+WYrstpBODqbVZsngAZZVuxs4Y6+iVovFRA8/qXFxL0CQ/r9WTYjT7Z0wifRwWnPoY8VEUw9BbDjnmzmGZEu7YkxKJMNfOvNla/JpubBon3vVjyHqUXVODk/lJ0yO2KSQ4i0Ua5SPbZxCFUSGrTjkHgAgUkb3d5q/6yf4cw8WeC9l8IqYzZh0Tk8GauBhtvxBDrUhoKchycthYTDPfNS1Qonm3ZqV6R4qWX2h84wjL50sXo5p/MqgMbc0jQdo/XaH5CqVJHxqvrlw2wSEaZTropbp1H223m3tl9UunOdgPOqNIPNWN1ZfPUSC54iFnRvi5H9/AYEF+sEALM1vf+W8ZhUMY4XvbmiM+tp08+YlgBRCqKtwBNZ5+vUJkxu8uXcHQdeToHd6hk9RuqBDPymA8Q0o8d1KmdEnAw2rU2W/yecjeQOwsARVZADsi3XGJTC/aCAhHJ7JsMtQ3CtFxgFUj0bLZdXcIADW1/hlNrEjskFutEjRHdhSDhcLrba0826EgQSqch5ramZ/iqwX2itXkjCcjUn4eG05aoQAH0mj6Xdttxq8Os2GdG3EtZfS0nLltTRcNpmekI8eBVb4oBbBAN1zYFSkaIfyt/bdSrQzcuyLidJw6fhvkmZq6uZ1DuwRholPJxMjH/KYBM224Cn").substring(1);
                        List<TorqueCalculatorModel> calculators = (List<TorqueCalculatorModel>) torqueCalculator0.jsonMapper.fromJson(calculatorsJson, new TypeToken<List<TorqueCalculatorModel>>() {
                        }.getType());
                        String groupsJson = StringCipher.decode("vnKppoJ3wdfvnL2OeSli4QyaswZwcRKhvlLTrvcfhXXsiCN/Ji5ssozVyoMwbuyl4C8h6TOFAmx2HxHmVUyYRlkkOAyVKQU+yZKhaMEF+4jDmXSPrhgU+nmGiXnzEeHuR3KCnfhjG/jqdStAo3K/qE/kO2pHKZw8o7pewjd3vY6V9iqqbRRQDr2n365YF47dwytiNvLV3MmUdGi5EuS5jMNOOVk/PZHtwynmbYQey9qCcK4ajP2v8oG1HOx+28nN2pXc4qvXbSwxDRdjIcGmTv+ZUhuV3FoZ77ZDmkow5SS6nk/zPwFcymC1tCrBKi6VQ+xBk6R7xKK80LhZ+TCWr5GmlI0ybx6LAAsVV4GcGG51MjiYhrvmpw2Z1N+SR5IOIP5WyO1LUBCr0egMyNTZgmWjQS9tI1oIMKymBl98+1J5KTz+0kCbQED++EYBxdnGOjnXIG3Jqoc2AEUpkQQlEu6gKwPYjCpSx8IS+UjFhvqnJ5pW5praCV0dMgX6ISLZv9zw9F4OOkf9Zob6drUmsenR+YGWsPfuqDkKU4BtIBC/YNP7EDFmI1TKkQWoVv9ly0ML6WQkPvaZcb9azWHS01T5okz9GcpXyiHq6Ob/cinTLAs5wHYcLw2EzDU7lStP6baFWfokwApRCO8YsorrHcLqSpFqXNKudgWabWuakAxUHdjpnmRRYq6t5pbYSmQTJrgkyzVf+c5W84Kd9SrpN1Rf7+QIKhGpnB0U/NzMqkd/Aj3DBvi5OsyJiauXjLfcedpG3uoTARbKpa5JQBJ/S+EJSbb1Z4zykJxoW8fNeJnLJSUcutBPPvSoJS2rbMElLQ2cvDDc8CmoWMZ/UihEw78ZM9iz2mVmb4humTj4PwWmIpeA05uoN/Zg/O5y8Gfth36gHNYF5K4DGh7uj8gC9sUXtBHc+MhfaUFy0O59ELCEOxMPPpG+RS8LBJo5RwmbZNi9AbKUyv+oJ2HonbnEGcNGwHx665p2CWgbwMMUmhRDKyRXZaEIkrisoCaul7dDJl8f1sOXiqHPGN8LiSIxUkVSEj9RbYK0HWH5/LEaC+Y1KIylyP+/Ijy8+9fUTDe209SMSW7ALLcDRRDNLe0Yf/EpQXN2nDgXSTr03oD7l6eyKu5x+sH5J5EhtJEt5Ti9sYESe5WsR3l+jFj/YuaqEwXBmb5sgpXPrHHmVeO/N1f2giVeG3xLaUuzgRgRbSly+n38xMdf3qMGwYrKs/qrZk8a7NXkQL5I+smzyju09F0Lyg2Qlj1Y+VDH88xbB9Y9USOesy6iFvJbMOkdF+M6+EW0+DY3kcwUPyAXLYNKPVoD7tFNyvInj+oPqnn+E7/rRqiNMQ==").substring(1);
                        List<TorqueCalculatorGroupModel> groups = (List<TorqueCalculatorGroupModel>) torqueCalculator0.jsonMapper.fromJson(groupsJson, new TypeToken<List<TorqueCalculatorGroupModel>>() {
                        }.getType());
                        CalcDatabase calcDatabase2 = CalcDatabase.getInstance(torqueCalculator0);
                        calcDatabase2.insertCalculators(calculators, "");
                        calcDatabase2.insertRecords(null, "");
                        calcDatabase2.insertGroups(groups);
                        torqueCalculator0.runOnUiThread(new TorqueCalculatorTask(torqueCalculator0, 3));
                        break;
                    } catch (Exception e) {
                        n1_2.logHandled(torqueCalculator0, "TorqueCalculator", e);
                        break;
                    }
                }
                break;
            case 1:
                TorqueCalculator torqueCalculator = this.calculator;
                torqueCalculator.getClass();
                if (PM.getBoolean("blockUser", torqueCalculator)) {
                    PM.putInt(0, torqueCalculator, torqueCalculator.getString(R.string.blocked_user));
                    break;
                } else {
                    PM.adInitializer = new AdSdkInitializer(torqueCalculator.getApplication());
                    AdManager adManager = AdManager.getInstance(torqueCalculator);
                    adManager.context = torqueCalculator;
                    RemoteConfigClient remoteConfig = ((ConfigComponent) ComponentHost.getInstance().getComponent(ConfigComponent.class)).getDefault();
                    adManager.remoteConfig = remoteConfig;
                    RemoteConfigSettings settingsBuilder = new RemoteConfigSettings();
                    settingsBuilder.fetchTimeoutInSeconds = 60L;
                    settingsBuilder.minimumFetchIntervalInSeconds = 86400L;
                    TaskCallback taskCallback = new TaskCallback(remoteConfig, 2, settingsBuilder);
                    Tasks.call(remoteConfig.executor, taskCallback);
                    RemoteConfigClient remoteConfigClient = adManager.remoteConfig;
                    Context context = remoteConfigClient.context;
                    HashMap map = new HashMap();
                    // Read the key/value entries of the bundled remote config defaults XML
                    try {
                        Resources resources = context.getResources();
                        if (resources == null) {
                            Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
                        } else {
                            XmlPullParser parser = resources.getXml(R.xml.remote_config_defaults);
                            String value = null;
                            String tagName = null;
                            String key = null;
                            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    tagName = parser.getName();
                                } else if (eventType == XmlPullParser.END_TAG) {
                                    if (parser.getName().equals("entry")) {
                                        if (key == null || value == null) {
                                            Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                                        } else {
                                            map.put(key, value);
                                        }
                                        value = null;
                                        key = null;
                                    }
                                    tagName = null;
                                } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                                    switch (tagName) {
                                        case "key":
                                            key = parser.getText();
                                            break;
                                        case "value":
                                            value = parser.getText();
                                            break;
                                        default:
                                            Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (IOException | XmlPullParserException e2) {
                        Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e2);
                    }
                    ConfigContainer defaults = null;
                    try {
                        Date fetchTime = ConfigContainer.DEFAULT_FETCH_TIME;
                        JSONArray emptyArray = new JSONArray();
                        JSONObject emptyObject = new JSONObject();
                        JSONObject configs = new JSONObject(map);
                        defaults = new ConfigContainer(configs, fetchTime, emptyArray, emptyObject, 0L);
                    } catch (JSONException e3) {
                        Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e3);
                        Tasks.forResult(null);
                    }
                    if (defaults != null) {
                        remoteConfigClient.defaultsStore.put(defaults).onSuccessTask(FirebaseExecutors.directExecutor(), new BillingCallbacks(13));
                    }
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) adManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) {
                            adManager.useCachedConfig();
                        } else {
                            Task fetchTask = adManager.remoteConfig.fetch();
                            fetchTask.addOnCompleteListener(Executors.newSingleThreadExecutor(), new ActionRunnable(3, adManager));
                            ActionRunnable actionRunnable = new ActionRunnable(28, adManager);
                            fetchTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, actionRunnable);
                        }
                    } catch (Exception e4) {
                        adManager.useCachedConfig();
                        n1_2.logHandled(adManager.context, AdManager.class.getSimpleName(), e4);
                    }
                    try {
                        adManager.settingsJson = PM.getString(adManager.context, "st", AdManager.prepareJson(StringCipher.decode(adManager.encryptedSettings)));
                        if (TextUtils.isEmpty(PM.getString(adManager.context, adManager.context.getString(R.string.first_load_id), ""))) {
                            JSONObject jSONObject = new JSONObject(adManager.settingsJson);
                            adManager.applyAdSettings(jSONObject);
                            adManager.applyAppSettings(jSONObject);
                            break;
                        }
                    } catch (JSONException e5) {
                        n1_2.logHandled(adManager.context, AdManager.class.getSimpleName(), e5);
                    }
                }
                break;
            case 2:
                TorqueCalculator torqueCalculator2 = this.calculator;
                torqueCalculator2.loadingView.setVisibility(View.GONE);
                ArrayList arrayList = torqueCalculator2.groupList;
                if (arrayList != null && arrayList.size() > 0) {
                    torqueCalculator2.recyclerView.setVisibility(View.VISIBLE);
                    torqueCalculator2.emptyView.setVisibility(View.GONE);
                    torqueCalculator2.recyclerView.setLayoutManager(new LinearLayoutManager(torqueCalculator2));
                    torqueCalculator2.recyclerView.setAdapter(torqueCalculator2.groupAdapter);
                    torqueCalculator2.recyclerView.setItemViewCacheSize(torqueCalculator2.groupList.size());
                    torqueCalculator2.groupAdapter.itemClickListener = new ActionRunnable(26, torqueCalculator2);
                    if (PM.appOpenCount > 1) {
                        boolean adsDisabled = PM.getBoolean(torqueCalculator2.getString(2131886420), torqueCalculator2);
                        torqueCalculator2.appActions.getClass();
                        boolean paywallEligible = PM.getInt(0, torqueCalculator2, torqueCalculator2.getString(R.string.paywall_status)) != 0 && PM.getBoolean(torqueCalculator2.getString(R.string.first_installed), torqueCalculator2) && !AppActions.isTrialExpired(torqueCalculator2) && !PM.getBoolean(torqueCalculator2.getString(2131886420), torqueCalculator2);
                        torqueCalculator2.appActions.getClass();
                        if (!AppActions.shouldShowPaywall(torqueCalculator2) || (paywallEligible && !adsDisabled)) {
                            boolean historyAdCount = PM.getInt(0, torqueCalculator2, torqueCalculator2.getString(R.string.count_ad_history_screen)) != 0;
                            boolean historyAdFlag = PM.getBoolean(torqueCalculator2.getString(R.string.no_ad_history_screen), torqueCalculator2);
                            if (PM.getBoolean(torqueCalculator2.getString(R.string.purchased_pro), torqueCalculator2) || adsDisabled) {
                                Log.i("TorqueCalculator", "setGroupAdapter: ");
                            } else if (torqueCalculator2.dialogShown || !historyAdCount || !historyAdFlag || adsDisabled) {
                                torqueCalculator2.runOnUiThread(new TorqueCalculatorTask(torqueCalculator2, 4));
                            } else {
                                Dialog dialog = new Dialog(torqueCalculator2);
                                Window window = dialog.getWindow();
                                Objects.requireNonNull(window);
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.ss_ad_layout);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.getWindow().setDimAmount(0.0f);
                                dialog.show();
                                ConsentSingleton consentSingleton;
                                synchronized (ConsentSingleton.class) {
                                    synchronized (CalcDatabase.class) {
                                        if (ConsentSingleton.instance == null) {
                                            ConsentSingleton.instance = new ConsentSingleton(0, null);
                                        }
                                    }
                                    consentSingleton = ConsentSingleton.instance;
                                }
                                consentSingleton.attach(torqueCalculator2, dialog);
                            }
                        }
                        torqueCalculator2.downloadView.setVisibility(View.GONE);
                        break;
                    } else {
                        if (AppActions.isNetworkConnected(torqueCalculator2)) {
                            torqueCalculator2.downloadView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    if (AppActions.isNetworkConnected(torqueCalculator2)) {
                        torqueCalculator2.downloadView.setVisibility(View.VISIBLE);
                    }
                    torqueCalculator2.recyclerView.setVisibility(View.GONE);
                    torqueCalculator2.emptyView.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 3:
                TorqueCalculator torqueCalculator3 = this.calculator;
                torqueCalculator3.loadGroups(torqueCalculator3);
                break;
            case 4:
                TorqueCalculator torqueCalculator4 = this.calculator;
                torqueCalculator4.dialogShown = torqueCalculator4.appActions.showDialogIfConnected(torqueCalculator4, null, torqueCalculator4.dialogShown, false);
                break;
            case 5:
                Toast.makeText(this.calculator.getApplicationContext(), "Wait...Downloading Calculators !", Toast.LENGTH_LONG).show();
                break;
            default:
                TorqueCalculator torqueCalculator5 = this.calculator;
                torqueCalculator5.loadGroups(torqueCalculator5);
                break;
        }
    }
}
