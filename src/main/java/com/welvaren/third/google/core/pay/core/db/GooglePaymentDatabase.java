/*
 * Keeps order records in a local SQLite table, one row per product id, through a single shared
 * helper. saveOrder flattens an order into columns, queryOrder rebuilds it from the same columns,
 * and deleteOrder removes it by product id. Each of these obtains the writable handle into a
 * shared field, which closeDatabase closes.
 */
package com.welvaren.third.google.core.pay.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;

public class GooglePaymentDatabase extends SQLiteOpenHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile GooglePaymentDatabase instance;
    /**
     * Holds the last handle obtained by an order method; closeDatabase acts on it.
     */
    private SQLiteDatabase database;

    public static GooglePaymentDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GooglePaymentDatabase.class) {
                if (instance == null) {
                    instance = new GooglePaymentDatabase(context);
                }
            }
        }
        return instance;
    }

    public GooglePaymentDatabase(Context context) {
        // Passes the application context so the shared helper holds no shorter-lived context.
        super(context.getApplicationContext(), "ss_g_p_d.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE on the primary key makes an insert with an existing product id
        // replace that row instead of failing, so saveOrder acts as an upsert.
        String sql = "CREATE TABLE IF NOT EXISTS GO(p text primary key on conflict replace,s text,u text,r text,rl text,t text,d text,c text,pt text,k text,sig text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveOrder(GoogleProduct product) {
        database = getWritableDatabase();
        ContentValues contentValues = toContentValues(product);
        // insert returns the new row ID, or -1 on error, and the log branch is chosen from that
        // value.
        long result = database.insert("GO", null, contentValues);
        if (result == 1) {
            Ut.logCommonI("GooglePaymentDatabase", "Google订单插入成功，商品id：" + product.getProductId());
        } else if (result > 1) {
            Ut.logCommonI("GooglePaymentDatabase", "Google订单更新成功，商品id：" + product.getProductId());
        } else {
            Ut.logBaseE("GooglePaymentDatabase", "Google订单插入失败，商品id：" + product.getProductId());
        }
    }

    public void deleteOrder(String productId) {
        database = getWritableDatabase();
        // delete returns the number of rows removed. Because p is the primary key this is 0 or 1,
        // and 0 (no such order) takes the error log.
        int result = database.delete("GO", "p=?", new String[]{productId});
        if (result == 1) {
            Ut.logCommonI("GooglePaymentDatabase", "Google订单删除成功，商品id：" + productId);
        } else {
            Ut.logBaseE("GooglePaymentDatabase", "Google订单删除失败，商品id：" + productId);
        }
    }

    public GoogleProduct queryOrder(String productId) {
        // Opens a writable handle even though this method only reads.
        database = getWritableDatabase();
        Cursor cursor = null;
        GoogleProduct product = null;
        try {
            cursor = database.query("GO", new String[]{"p", "s", "u", "r", "rl", "t", "d", "c", "pt", "k", "sig"}, "p=?", new String[]{productId}, null, null, null);
            // At most one row can match the primary key. If none matches or the query throws, null
            // is returned.
            while (cursor.moveToNext()) {
                Ut.logCommonI("GooglePaymentDatabase", "Google订单查询成功，商品id：" + productId);

                // These column names must match the projection above and the schema in onCreate.
                String serverId = cursor.getString(cursor.getColumnIndex("s"));
                String userId = cursor.getString(cursor.getColumnIndex("u"));
                String roleId = cursor.getString(cursor.getColumnIndex("r"));
                String roleLevel = cursor.getString(cursor.getColumnIndex("rl"));
                String token = cursor.getString(cursor.getColumnIndex("t"));
                String did = cursor.getString(cursor.getColumnIndex("d"));
                String callback = cursor.getString(cursor.getColumnIndex("c"));
                String purchaseTime = cursor.getString(cursor.getColumnIndex("pt"));
                String purchaseKey = cursor.getString(cursor.getColumnIndex("k"));
                String signature = cursor.getString(cursor.getColumnIndex("sig"));
                product = new GoogleProduct(productId, serverId, userId, roleId, roleLevel, token, did, callback,
                        purchaseTime, purchaseKey, signature);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return product;
    }

    /**
     * Closes only the last handle obtained; a later order method reopens it through
     * getWritableDatabase.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Column keys mirror onCreate and queryOrder. priceCurrencyCode is not stored, so an order
     * read back has it null.
     */
    private ContentValues toContentValues(GoogleProduct product) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("p", product.getProductId());
        contentValues.put("s", product.getServerId());
        contentValues.put("u", product.getUserId());
        contentValues.put("r", product.getRoleId());
        contentValues.put("rl", product.getRoleLevel());
        contentValues.put("t", product.getToken());
        contentValues.put("d", product.getDid());
        contentValues.put("c", product.getCallback());
        contentValues.put("pt", product.getPurchaseTime());
        contentValues.put("k", product.getPurchaseKey());
        contentValues.put("sig", product.getSignature());
        return contentValues;
    }
}
