/*
 * Holds the PurchasedTransaction entries of a purchase list and moves them between JSON, a Parcel
 * and plain Java lists. setData appends one parsed transaction for each element of the JSON
 * "items" array. writeToParcel writes the list as a typed Parcelable array, and CREATOR rebuilds
 * an instance by reading that array back in the same form. merge appends another list's entries to
 * this one.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.Logger;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pojo class that describes a Transaction list
 * 
 */
public class PurchasedTransactionList extends JsonDataObject<PurchasedTransactionList> implements Parcelable {
	/**
	 * Shares the list passed to the constructor without copying it, so merge and setData also
	 * change the caller's list.
	 */
	private List<PurchasedTransaction> transactions;
	
	public PurchasedTransactionList() {
		this(new ArrayList<>());
	}

	public PurchasedTransactionList(List<PurchasedTransaction> transactions) {
		this.transactions = transactions;
	}
	
	public PurchasedTransactionList(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 * Must read exactly what writeToParcel wrote: one Parcelable array whose elements are
	 * PurchasedTransaction.
	 */
	private void readFromParcel(Parcel in) {
		// the parcel hands back a plain Parcelable[], so it is copied into a typed array
		Parcelable[] items = in.readParcelableArray(PurchasedTransaction.class.getClassLoader());
		// Arrays.asList gives a fixed-size list, so on an instance rebuilt from a parcel the add
		// calls in merge and setData throw UnsupportedOperationException.
		this.transactions = Arrays.asList(Arrays.copyOf(items, items.length, PurchasedTransaction[].class));
	}
	
	/**
	 * Appends all of obj's entries after the current ones and keeps duplicates; obj itself is not
	 * changed.
	 */
	public void merge(PurchasedTransactionList obj) {
		transactions.addAll(obj.transactions);
	}

	@Override
	public boolean equals(Object object) {
		boolean sameSame = false;
		
		if (object == this) {
			sameSame = true;
		} else if (object != null && object.getClass() == this.getClass()) {
			PurchasedTransactionList that = (PurchasedTransactionList) object;
			
			sameSame = this.transactions.equals(that.transactions);
		}
		
		return sameSame;
	}

	public int getCount() {
		return transactions.size();
	}
	
	public List<PurchasedTransaction> getTransactions() {
		return this.transactions;
	}
	
	@Override
	public PurchasedTransactionList setData(String jsonData) {
		try {
			JSONObject json = new JSONObject(jsonData); 
			
			JSONArray jTransactionItems = json.getJSONArray("items");
			for(int i = 0; i<jTransactionItems.length(); i++) {
				String tiJsonString = jTransactionItems.getJSONObject(i).toString();
				PurchasedTransaction transaction = new PurchasedTransaction().setData(tiJsonString);
				transactions.add(transaction);
			}
		} catch (JSONException exc) {
			Logger.error("Error parsing the Purchased Transaction list");
		}
		
		return super.setData(jsonData);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelableArray(transactions.toArray(new PurchasedTransaction[transactions.size()]), 0);
	}
	
	public static final Parcelable.Creator<PurchasedTransactionList> CREATOR = new Parcelable.Creator<PurchasedTransactionList>() {
		public PurchasedTransactionList createFromParcel(Parcel in) {
			return new PurchasedTransactionList(in);
		}

		public PurchasedTransactionList[] newArray(int size) {
			return new PurchasedTransactionList[size];
		}
	};
	
}
