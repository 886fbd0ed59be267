/*
 * A billing price value that holds a label, an amount, a period string, a currency, an offer
 * token, a sort order and an optional fallback price, filled through setters or the four-argument
 * constructor. formatPeriod turns the stored period into localized text through ParsedPeriod and
 * the app's string resources. Parcel support writes and reads only label, amount and
 * fallbackPrice, with the fallback nested recursively as another Price. A price rebuilt from a
 * parcel therefore keeps default values for its other fields.
 */
package com.ralsavia.billing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import time.ParsedPeriod;

import com.ralsavia.android.weinmagazinde.R;

import app.text.StringUtils;

public class Price implements Parcelable {

    String label;
    String amount;
    String period;
    /**
     * Defaults to -1 whenever it is not set, and that includes a Price read back from a parcel.
     */
    long priceOrder = -1;
    String currency;
    String offerToken;
    Price fallbackPrice;
    
    public Price() {
	}
    
    @Nullable
    public Price getFallbackPrice() {
		return fallbackPrice;
	}
    public String getPeriod() {
        return period;
    }
    public String getAmount() {
        return amount;
    }
    public String getCurrency() {
        return currency;
    }

    /**
     * Returns "" for an empty period. Otherwise it appends "N unit, " for each positive component,
     * in year, month, day order, using the singular resource when the count is 1, and then cuts
     * the final ", ". For example, 1 year and 2 months gives "1 " + YEAR + ", 2 " + MONTHS. A
     * period whose components are all zero gives "".
     */
    public String formatPeriod(Context context) {

        if (StringUtils.isEmpty(period)) {
            return "";
        } else {

            String formatted = "";
            ParsedPeriod parsedPeriod = ParsedPeriod.parse(period);

            if (parsedPeriod.getYears() > 0) {
                formatted += parsedPeriod.getYears() + " ";
                formatted += context.getString(parsedPeriod.getYears() == 1 ? R.string.YEAR : R.string.YEARS);
                formatted += ", ";
            }
            if (parsedPeriod.getMonths() > 0) {
                formatted += parsedPeriod.getMonths() + " ";
                formatted += context.getString(parsedPeriod.getMonths() == 1 ? R.string.MONTH : R.string.MONTHS);
                formatted += ", ";
            }
            if (parsedPeriod.getDays() > 0) {
                formatted += parsedPeriod.getDays() + " ";
                formatted += context.getString(parsedPeriod.getDays() == 1 ? R.string.DAY : R.string.DAYS);
                formatted += ", ";
            }

            // The guard is needed because, on an empty string, substring with length minus 2 would
            // get a negative end index and throw.
            if (!StringUtils.isEmpty(formatted)) {
                formatted = formatted.substring(0, formatted.length() - 2);
            }

            return formatted;
        }
    }
    public String getLabel() {
        return label;
    }
    public long getPriceOrder() {
        return priceOrder;
    }
    public void setFallbackPrice(Price fallbackPrice) {
		this.fallbackPrice = fallbackPrice;
	}
    public void setPeriod(String period) {
		this.period = period;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setPriceOrder(long priceOrder) {
		this.priceOrder = priceOrder;
	}
	/** The store's token of the subscription offer this price belongs to, if any. */
	public String getOfferToken() {
		return offerToken;
	}
	public void setOfferToken(String offerToken) {
		this.offerToken = offerToken;
	}

	/**
	 * Used by Parcel.readParcelable to rebuild prices, including the nested fallbackPrice.
	 */
	public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public Price(String label, String amount, long priceOrder, String period) {
        this.label = label;
        this.amount = amount;
        this.priceOrder = priceOrder;
        this.period = period;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, so the two methods must
     * change together. Price's own class loader is used to resolve the nested fallback.
     */
    protected Price(Parcel in) {
        this.label = in.readString();
        this.amount = in.readString();
        this.fallbackPrice = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes label, amount and fallbackPrice only, in that order. A null fallback is written as
     * null and is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.amount);
        dest.writeParcelable(this.fallbackPrice, flags);
    }
}
