/*
 * Process-wide holder of the logged-in user, app config and hot-search keywords. init must run
 * first: it keeps the application context, builds a Facebook Crypto keyed from shared preferences
 * and, when crypto is available, decrypts the cached user from l.data in the cache dir and parses
 * it with Gson. login stores the user, posts LoginEvent(true) and rewrites the encrypted file;
 * logout clears the user, posts LoginEvent(false) and deletes the file. Config and keywords live
 * only in memory and are null until set.
 */
package com.hf.market.provider;

import android.content.Context;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.google.gson.Gson;
import com.hf.market.bean.AppConfig;
import com.hf.market.bean.AppSearchKeyword;
import com.hf.market.bean.User;
import com.hf.market.event.LoginEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 本APP的一些数据提供者
 */

public class DataProvider {
    private static DataProvider dataProvider;
    /**
     * Null means logged out; isLogin and getUser read this field directly.
     */
    private User loginUser;
    private Context context;
    private Crypto crypto;
    /**
     * Assigned only in init when crypto is available; login uses it only under the same check, but
     * needs init to have run because it calls crypto.
     */
    private File file;
    private AppConfig config;
    private List<AppSearchKeyword> keywords;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        crypto = new Crypto(
                new SharedPrefsBackedKeyChain(context),
                new SystemNativeCryptoLibrary());
        // If native crypto cannot load, nothing is read and loginUser stays null, so the app
        // starts logged out.
        if (crypto.isAvailable()) {
            file = new File(context.getCacheDir().getAbsolutePath() + "/l.data");
            if (file.exists()) {
                byte[] results = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    // The same entity name is used when writing in login; reading needs the entity
                    // the data was written with.
                    Entity entity = new Entity("lu");
                    InputStream cipherInputStream = crypto.getCipherInputStream(fileInputStream, entity);
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int n;
                    // Reads in 1024-byte chunks until read returns -1, collecting all decrypted
                    // bytes in memory.
                    while ((n = cipherInputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, n);
                    }
                    cipherInputStream.close();
                    bos.close();
                    results = bos.toByteArray();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (CryptoInitializationException e) {
                    e.printStackTrace();
                } catch (KeyChainException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (results != null) {
                    try {
                        String json = new String(results, "utf-8");
                        Gson gson = new Gson();
                        // The user is only replaced when decryption produced bytes; any parse or
                        // encoding error below resets it to null instead of throwing.
                        loginUser = gson.fromJson(json, User.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        loginUser = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        loginUser = null;
                    }
                }
            }
        }
    }

    /**
     * Synchronized so two threads calling it first at the same moment still get a single instance.
     */
    public synchronized static DataProvider getInstance() {
        if (dataProvider == null) {
            dataProvider = new DataProvider();
        }
        return dataProvider;
    }

    /**
     * 登陆
     *
     * @param loginUser
     */
    public void login(User loginUser) {
        this.loginUser = loginUser;
        // The event is posted before the file is written, so subscribers see the new user even if
        // persisting fails.
        EventBus.getDefault().post(new LoginEvent(true));

        if (crypto.isAvailable()) {
            Gson gson = new Gson();
            String json = gson.toJson(loginUser);
            // Deletes and recreates the file so the new ciphertext is written into an empty file.
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Entity entity = new Entity("lu");
            OutputStream cos;
            OutputStream fos = null;
            try {
                fos = new BufferedOutputStream(new FileOutputStream(file));
                cos = crypto.getCipherOutputStream(fos, entity);
                cos.write(json.getBytes("utf-8"));
                // Closing the cipher stream completes the encrypted output; fos is set to null
                // only after that succeeds, so the finally block can tell success from failure.
                cos.close();
                fos = null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CryptoInitializationException e) {
                e.printStackTrace();
            } catch (KeyChainException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // fos is still set only when the write failed: close it and drop the partial file.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * 注销
     */
    public void logout() {
        this.loginUser = null;
        EventBus.getDefault().post(new LoginEvent(false));

        // Rebuilds the path instead of using the file field, so logout still deletes the cache
        // file when crypto was unavailable and the field is null.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/l.data");
        file.delete();
    }

    /**
     * 是否已经登陆
     *
     * @return
     */
    public boolean isLogin() {
        return this.loginUser != null;
    }

    /**
     * 获取已登陆用户
     *
     * @return
     */
    public User getUser() {
        return this.loginUser;
    }

    /**
     * 获取配置
     *
     * @return
     */
    public AppConfig getConfig() {
        // Never persisted: after a restart this returns null until setConfig is called again.
        return config;
    }

    /**
     * 设置配置
     *
     * @param config
     */

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    /**
     * 获取热搜
     *
     * @return
     */

    public List<AppSearchKeyword> getKeywords() {
        // Same in-memory rule as config; the stored list itself is returned, not a copy.
        return keywords;
    }

    /**
     * 设置热搜
     *
     * @param keywords
     */
    public void setKeywords(List<AppSearchKeyword> keywords) {
        this.keywords = keywords;
    }
}
