/*
 * Keeps the orders reported by the store in a local SQLite table and answers whether a product is
 * bought. Each instance opens its own helper on purchase.db. Callers create an instance, write or
 * query it, then call close to release the helper.
 */
package com.gi.androidmarket.billing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gi.androidmarket.billing.PurchaseItem;
import com.gi.androidmarket.billing.market.MarketTypes;

/**
 * Local record of the orders the store reported, one row per order.
 */
public class PurchaseDatabase {
	private static final String TABLE = "history";
	private final SQLiteOpenHelper helper;

	public PurchaseDatabase(Context context) {
		helper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// orderId is the primary key, so a later report for the same order overwrites the
				// earlier row.
				db.execSQL("CREATE TABLE " + TABLE + " (orderId TEXT PRIMARY KEY, productId TEXT, state INTEGER, purchaseTime INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Items without an order (nothing was bought) are not kept. */
	public void updatePurchase(PurchaseItem item) {
		if (item.getOrderId() == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("orderId", item.getOrderId());
		values.put("productId", item.getProductId());
		// The state is stored as its enum ordinal (PURCHASED 0, CANCELED 1), so reordering
		// PurchaseState would misread the stored rows.
		values.put("state", item.getPurchaseState().ordinal());
		values.put("purchaseTime", item.getPurchaseTime());
		// replace inserts a new row, or swaps out the row that has the same orderId.
		helper.getWritableDatabase().replace(TABLE, null, values);
	}

	public boolean isPurchased(String productId) {
		// Matches any row for this product whose state is the PURCHASED ordinal, so one CANCELED
		// and one PURCHASED order for a product still gives true.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "orderId" }, "productId = ? AND state = ?",
				new String[] { productId, String.valueOf(MarketTypes.PurchaseState.PURCHASED.ordinal()) }, null, null, null);
		try {
			// True when at least one row matched; the finally block closes the cursor on every
			// path.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void close() {
		helper.close();
	}
}
